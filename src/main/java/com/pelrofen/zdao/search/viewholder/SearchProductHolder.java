/*
 * Binds one product search result into a list row and handles taps on it. bind stores the list
 * position, query id and fragment, then bindData unpacks the SearchParam, fills the name, company,
 * price and registration fields, and sets targetId to the product's company id so the inherited
 * connection and employee-list helpers act on that company. onClick dispatches on the tapped view
 * id: the whole row opens product detail, the acquaintance area requires login first, and the
 * employee area opens the list. Each click first sends an analytics event whose page name is
 * derived from pageType, so nothing is logged until bindData has set it. The constructor reads an
 * urgent-need string from the hosting activity's intent, which is recorded whenever a product
 * detail page is opened.
 */
package com.pelrofen.zdao.search.viewholder;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.pelrofen.logagent.LogAgent;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.api.request.YemaiApiClient;
import com.pelrofen.zdao.api.retrofit.entity.SearchProduct;
import com.pelrofen.zdao.enterprise.product.ProductDetailActivity;
import com.pelrofen.zdao.image.ImageLoader;
import com.pelrofen.zdao.search.entity.SearchParam;
import com.pelrofen.zdao.util.BoundedQueueCache;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.view.RoundBackgroundDrawable;
import com.pelrofen.zdao.view.RoundRectImageView;

/**
 * 搜索结果页 - 产品holder
 */
public class SearchProductHolder extends BaseSearchHolder implements View.OnClickListener {
    private RoundRectImageView mAvatar;
    private TextView mNameView;
    private String mCompanyName;
    private TextView mCompanyView;
    private TextView mCompanyTipView;
    private TextView mPriceView;
    private String mProductId;
    private SearchProduct.ProductInfo mProductInfo;
    private TextView mLegalView;
    private TextView mCapitalView;
    private TextView mDateView;
    /**
     * Taken from searchItem.getPageName() in bindData and sent as reco_id in every click event.
     */
    private String mPageReco;
    private View mInfoLayout;
    private View mLineView;
    private View mEmployeeView;
    /**
     * Stays null unless the activity's extras carry an inner "EXTRA_ARGS" bundle holding this
     * string.
     */
    private String mUrgentNeed;

    public SearchProductHolder(View view, Activity activity, BoundedQueueCache cache) {
        super(view, activity);
        mAvatar = view.findViewById(R.id.item_avatar);
        mNameView = view.findViewById(R.id.item_name);
        mCompanyView = view.findViewById(R.id.tv_company);
        mCompanyTipView = view.findViewById(R.id.tv_company_tip);
        mPriceView = view.findViewById(R.id.tv_money);
        tipView = view.findViewById(R.id.item_subfix);
        hintView = view.findViewById(R.id.item_dim);
        connectionView = view.findViewById(R.id.ll_acquaintance_view);
        connectionView.setOnClickListener(this);
        mLegalView = view.findViewById(R.id.tv_legal);
        mCapitalView = view.findViewById(R.id.tv_capital);
        mDateView = view.findViewById(R.id.tv_date);
        mInfoLayout = view.findViewById(R.id.layout_info);
        mLineView = view.findViewById(R.id.view_line);
        mEmployeeView = view.findViewById(R.id.ll_employee_view);
        mEmployeeView.setOnClickListener(this);

        // The loading view starts hidden, and its background is a RoundBackgroundDrawable built
        // from 6dp converted to pixels.
        loadingView = view.findViewById(R.id.iv_loading);
        loadingView.setVisibility(View.GONE);
        loadingDrawable = new RoundBackgroundDrawable(CommonUtils.dp2px(6.0F));
        loadingView.setBackground(loadingDrawable);

        view.findViewById(R.id.container_product).setOnClickListener(this);
        // The extras are nested: the outer bundle holds another Bundle under "EXTRA_ARGS", and
        // only that inner bundle holds the urgent-need string; a missing level at either point
        // leaves mUrgentNeed null.
        Bundle data = activity.getIntent().getExtras();
        if (data != null) {
            Bundle args = (Bundle) data.get("EXTRA_ARGS");
            if (args != null) {
                mUrgentNeed = args.getString("EXTRA_URGENT_NEED"); // 紧急需求
            }
        }
    }

    /**
     * 人脉圈 - 人脉点击统计
     */
    private void logAcquaintanceClick() {
        int position = getListPosition();
        String page = getPageName();
        String action = getIntroductionAction();
        // Sent as is_txl: 0 when AccountManager2 reports a search count of zero, otherwise 1.
        int isLogin = AccountManager2.getInstance().getSearchCount() == 0 ? 0 : 1;
        // getIntroductionAction always returns a literal, so in practice the event is skipped only
        // when pageType has no page name.
        if (!CommonUtils.isEmpty(page) && !CommonUtils.isEmpty(action)) {
            LogAgent.action(page, action, CommonUtils.newLogBuilder()
                    .add("product_id", mProductId)
                    .add("position ", position)
                    .add("query_id", queryId)
                    .add("reco_id", mPageReco)
                    .add("is_txl", isLogin)
                    .get());
        }
    }

    /**
     * 人脉圈 - 集团列表点击统计
     */
    private void logEmployeeClick() {
        int position = getListPosition();
        String page = getPageName();
        if (!CommonUtils.isEmpty(page)) {
            LogAgent.action(page, "employee_contact_click", CommonUtils.newLogBuilder()
                    .add("reco_id", mPageReco)
                    .add("query_id", queryId)
                    .add("product_id", mProductId)
                    .add("position", position)
                    .get());
        }
    }

    /**
     * pageType 101 uses the "is_friends_introduction_click" action; every other page type uses the
     * plain one.
     */
    private String getIntroductionAction() {
        return 101 == pageType ? "is_friends_introduction_click" : "friends_introduction_click";
    }

    /**
     * Maps pageType to the analytics page: 100 gives search_begin_product, 101
     * search_result_product and 102 friends_product; any other value returns null, which makes all
     * three log methods skip sending.
     */
    private String getPageName() {
        String page = null;
        if (100 == pageType) {
            page = "search_begin_product";
        } else if (101 == pageType) {
            page = "search_result_product";
        } else if (102 == pageType) {
            page = "friends_product";
        }
        return page;
    }

    /**
     * 产品点击统计
     */
    private void logProductClick() {
        int position = getListPosition();
        String page = getPageName();
        if (!CommonUtils.isEmpty(page)) {
            LogAgent.action(page, "product_click", CommonUtils.newLogBuilder()
                    .add("reco_id", mPageReco)
                    .add("query_id", queryId)
                    .add("product_id", mProductId)
                    .add("position", position)
                    .get());
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.container_product) { // 整个布局
            // Logged before the null and debounce checks, so every tap is counted even when it
            // opens nothing.
            logProductClick();
            if (mProductInfo == null) {
                return;
            }
            // Taps within 1000 ms of the last accepted one are ignored; lastTime moves only when
            // navigation goes ahead, so a burst of taps opens the detail page once.
            if (System.currentTimeMillis() - lastTime < 1000) {
                return;
            }
            lastTime = System.currentTimeMillis();
            ProductDetailActivity.startWithQueryId(context, mProductInfo.getCid(), mProductInfo.getPid(), queryId);

            // The urgent need is recorded only after the detail page has been started.
            if (!TextUtils.isEmpty(mUrgentNeed)) {
                YemaiApiClient.getInstance().record("tag_visitor_special", mUrgentNeed);
            }
        } else if (viewId == R.id.ll_acquaintance_view) { // 人脉
            // Logged before the login check, so taps by logged-out users are still counted.
            logAcquaintanceClick();
            if (!AccountManager2.getInstance().checkLogin(context)) {
                return;
            }
            clickAcquaintance();
        } else if (viewId == R.id.ll_employee_view) { // 集团
            // 集团列表点击
            logEmployeeClick();
            // targetId holds the product's company id, set in bindData.
            openEmployeeList(targetId);
        }
    }

    /**
     * Reuses SearchParam fields: getOffset carries pageType, getCount carries specialPosition and
     * getPageName carries the reco id. If the wrapped object is not a ProductInfo, mProductInfo
     * keeps the previously bound value; it is null only before the first successful bind, which is
     * when the method stops early.
     */
    public void bindData(Object data) {
        if (data == null || !(data instanceof SearchParam)) {
            return;
        }
        searchItem = (SearchParam) data;
        mPageReco = searchItem.getPageName();
        pageType = searchItem.getOffset();
        specialPosition = searchItem.getCount();
        Object object = searchItem.getData();
        if (object instanceof SearchProduct.ProductInfo) {
            mProductInfo = (SearchProduct.ProductInfo) object;
        }
        if (mProductInfo == null) {
            return;
        }
        mProductId = mProductInfo.getPid();
        // Setting the target to the company makes the inherited connection and employee actions
        // open that company, not the product.
        targetId = mProductInfo.getCid();
        targetType = "company";
        mCompanyName = mProductInfo.getCname();
        String logo = mProductInfo.getLogo();
        ImageLoader.loadAvatarSmall(context, mProductInfo.getLogo(), R.drawable.img_co_default_avatar_46, mAvatar);
        String name = mProductInfo.getPname();
        if (CommonUtils.isEmpty(name)) {
            name = "--";
        }
        mNameView.setVisibility(View.VISIBLE);
        // formatHighlight receives the orange color value, and its output is parsed as HTML before
        // display; an empty name is shown as "--".
        Spanned pname = Html.fromHtml(formatHighlight(name, context.getResources().getColor(R.color.color_FF7700)));
        mNameView.setText(pname);
        // The company name and its tip label are shown or hidden together.
        if (TextUtils.isEmpty(mCompanyName)) {
            mCompanyView.setVisibility(View.GONE);
            mCompanyTipView.setVisibility(View.GONE);
        } else {
            mCompanyView.setVisibility(View.VISIBLE);
            mCompanyTipView.setVisibility(View.VISIBLE);
            Spanned cname = Html.fromHtml(formatHighlight(mCompanyName, context.getResources().getColor(R.color.color_FF7700)));
            mCompanyView.setText(cname);
        }
        // The trimmed price is used only when its first character parses as a digit. For example,
        // "12.5" goes to formatPrice as is, while a text price, an empty string (substring throws)
        // or null (trim throws) all end up as formatPrice of the negotiable literal.
        String price = mProductInfo.getPrice();
        try {
            String priceTemp = price.trim();
            String firstNum = priceTemp.substring(0, 1);
            int isNum = Integer.parseInt(firstNum);
            price = CommonUtils.formatPrice(priceTemp);
        } catch (Exception e) {
            String negotiable = "面议";
            price = CommonUtils.formatPrice(negotiable);
        }
        String capital = mProductInfo.getRegCapi(); // 注册资本
        String legal = mProductInfo.getOperName();
        String date = mProductInfo.getStartDate();
        // The legal name is highlighted like the product name, while capital and date are shown
        // plain; each falls back to "-" when empty.
        if (!CommonUtils.isEmpty(legal)) {
            Spanned legalName = Html
                    .fromHtml(formatHighlight(legal,
                            context.getResources().getColor(R.color.color_FF7700)));

            mLegalView.setText(legalName);
        } else {
            mLegalView.setText("-");
        }
        if (!CommonUtils.isEmpty(capital)) {
            mCapitalView.setText(capital);
        } else {
            mCapitalView.setText("-");
        }
        if (!CommonUtils.isEmpty(date)) {
            mDateView.setText(date);
        } else {
            mDateView.setText("-");
        }
        // The info row is hidden only when all three of capital, legal name and date are empty.
        if (CommonUtils.isEmpty(capital) && CommonUtils.isEmpty(legal) && CommonUtils.isEmpty(date)) {
            mInfoLayout.setVisibility(View.GONE);
        } else {
            mInfoLayout.setVisibility(View.VISIBLE);
        }
        mPriceView.setText(price);
        // Passes the product's connection data to the inherited bindConnection.
        bindConnection(mProductInfo.getRenmaiInfo());
        // The employee entry is shown for every bound product.
        mEmployeeView.setVisibility(View.VISIBLE);
    }

    /**
     * Position, query id and fragment are stored before bindData because the click handlers and
     * log events read them later.
     */
    public void bind(Object data, int position, String queryId, Fragment fragment) {
        pageIndex = position;
        this.queryId = queryId;
        this.fragment = fragment;
        bindData(data);
    }
}
