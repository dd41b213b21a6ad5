/*
 * Renders one company row in search results and handles its taps. bindData stores the query
 * context and passes the item to bindCompanyInfo, which unwraps a SearchParam holding a
 * CompanyInfo and fills the logo, the name with status icons, the business tag chips, an intro
 * line chosen by sourceType, and the legal person, capital and setup date fields. onClick routes
 * taps to the company detail screen, the employee list or a popup menu. The menu's follow entry
 * goes to CompanyFollowManager and returns through followListener, which updates isCollected and
 * the bound CompanyInfo. Click logs are named from pageType, so nothing is logged until
 * bindCompanyInfo has set a known page type.
 */
package com.pelrofen.zdao.search.viewholder;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.pelrofen.logagent.LogAgent;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.account.AccountManager2;
import com.pelrofen.zdao.api.retrofit.entity.CompanyInfo;
import com.pelrofen.zdao.retrofit.entity.HighLight;
import com.pelrofen.zdao.enterprise.company.CompanyDetailActivity;
import com.pelrofen.zdao.enterprise.company.CompanyFollowManager;
import com.pelrofen.zdao.home.main.view.PopupMenus;
import com.pelrofen.zdao.image.ImageLoader;
import com.pelrofen.zdao.search.RecmdDataActivity;
import com.pelrofen.zdao.search.entity.SearchParam;
import com.pelrofen.zdao.util.BoundedQueueCache;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.view.EndDrawableTextView;
import com.pelrofen.zdao.view.FlowLayout;
import com.pelrofen.zdao.view.RoundBackgroundDrawable;
import com.pelrofen.zdao.view.RoundRectImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：搜索公司结果
 **/
public class SearchMonitorCompanyResultHolder extends BaseSearchHolder implements View.OnClickListener {
    /**
     * Last bound company. bindCompanyInfo replaces it only when the new SearchParam's data is a
     * CompanyInfo, so otherwise the previous company stays.
     */
    private CompanyInfo companyInfo = null;
    /**
     * Pool of tag chip views shared through the constructor, using key 1, so rows reuse chips
     * instead of inflating new ones.
     */
    private BoundedQueueCache tagPool;
    private ImageView loadingView4;
    /**
     * Rounded background for the loading image, animated by setComputing.
     */
    private RoundBackgroundDrawable loadingDrawable3;
    private String companyId;
    private String companyName;
    private RoundRectImageView avatarView;
    private EndDrawableTextView nameView;
    private FlowLayout labelLayout;
    private TextView dimView;
    private View acquaintanceView;
    private TextView introView;
    private String recoId;
    private View moreView;
    private View infoLayout;
    private View operNameLayout;
    private View regCapitalLayout;
    private View setupTimeLayout;
    private View line1;
    private View line2;
    private View employeeView;
    private TextView legalView; //法人
    private TextView capitalView; //注册资本
    private TextView dateView;  //成立时间
    private View divider1;
    private View divider2;
    /**
     * Mirrors companyInfo's isCollect == 1. It sets the popup's first label and the direction of
     * the follow request.
     */
    private boolean isCollected;
    /**
     * Chooses what introView shows: "erp_ipo" shows the stock code, "invoice" the address, and any
     * other value the highlights.
     */
    private String sourceType;

    /**
     * Looks up every row view once and registers this holder for taps on the more button, the
     * employee entry, the whole row and the company block. The loading image starts hidden.
     */
    public SearchMonitorCompanyResultHolder(View itemView, Context context, BoundedQueueCache tagPool) {
        super(itemView, context);
        this.tagPool = tagPool;
        avatarView = itemView.findViewById(R.id.item_avatar);
        nameView = itemView.findViewById(R.id.item_name);
        introView = itemView.findViewById(R.id.introduction);
        labelLayout = itemView.findViewById(R.id.item_label);
        TextView subfixView = itemView.findViewById(R.id.item_subfix);
        dimView = itemView.findViewById(R.id.item_dim);
        acquaintanceView = itemView.findViewById(R.id.acquaintance_view);
        moreView = itemView.findViewById(R.id.iv_more);
        moreView.setOnClickListener(this);
        infoLayout = itemView.findViewById(R.id.layout_info);
        operNameLayout = itemView.findViewById(R.id.ll_oper_name);
        regCapitalLayout = itemView.findViewById(R.id.ll_reg_capital);
        setupTimeLayout = itemView.findViewById(R.id.ll_setup_time);
        line1 = itemView.findViewById(R.id.view_line1);
        line2 = itemView.findViewById(R.id.view_line2);
        employeeView = itemView.findViewById(R.id.employee_view);
        employeeView.setOnClickListener(this);
        legalView = itemView.findViewById(R.id.tv_legal);
        capitalView = itemView.findViewById(R.id.tv_capital);
        dateView = itemView.findViewById(R.id.tv_date);
        divider1 = itemView.findViewById(R.id.view_divider1);
        divider2 = itemView.findViewById(R.id.view_divider2);
        loadingView4 = itemView.findViewById(R.id.iv_loading);
        loadingView4.setVisibility(View.GONE);
        // The 6 dp is converted to pixels for the corner radius.
        loadingDrawable3 = new RoundBackgroundDrawable(CommonUtils.dp2px(6.0F));
        loadingView4.setBackground(loadingDrawable3);
        itemView.setOnClickListener(this);
        itemView.findViewById(R.id.cl_company).setOnClickListener(this);
    }

    /**
     * Sends company_click only when getSourcePage maps pageType to a page name. Otherwise nothing
     * is logged.
     */
    private void logCompanyClick() {
        String source = getSourcePage();
        if (!CommonUtils.isEmpty(source)) {
            LogAgent.action(source, "company_click", CommonUtils.newLogJson()
                    .add("query_id", queryId)
                    .add("company_id", companyId)
                    .add("position", getListPosition())
                    .add("reco_id", recoId)
                    .get());
        }
    }


    private void logEmployeeContactClick() {
        String source = getSourcePage();
        if (!CommonUtils.isEmpty(source)) {
            LogAgent.action(source, "employee_contact_click", CommonUtils.newLogJson()
                    .add("query_id", queryId)
                    .add("company_id", companyId)
                    .add("position", getListPosition())
                    .add("reco_id", recoId)
                    .get());
        }
    }


    private void logFollowClick(boolean isFollow) {
        String source = getSourcePage();
        if (!CommonUtils.isEmpty(source)) {
            // 1 when followListener got a successful result, 2 when it did not.
            int cancelFlag = isFollow ? 1 : 2;
            LogAgent.action(source, "follow_click", CommonUtils.newLogJson()
                    .add("query_id", queryId)
                    .add("company_id", companyId)
                    .add("position", getListPosition())
                    .add("reco_id", recoId)
                    .add("is_cancel", cancelFlag)
                    .get());
        }
    }

    private String getIntroductionEvent() {
        // The result page (101) gets the is_-prefixed event name. Every other page type gets the
        // plain name.
        return 101 == pageType ? "is_friends_introduction_click" : "friends_introduction_click";
    }

    private String getSourcePage() {
        // Any pageType other than 100, 101 or 102 leaves null, and each log helper then skips
        // sending.
        String value = null;
        if (100 == pageType) { //搜索开始页
            value = "search_begin_company";
        } else if (101 == pageType) { //结果页
            value = "search_result_company";
        } else if (102 == pageType) { //人脉关系页
            value = "friends_company";
        }
        return value;
    }

    /**
     * 更新熟人见面视图
     */
    private void updateAcquaintanceView(CompanyInfo companyInfo) {
        // Always hidden here. line2 copies its visibility so the separator goes with it.
        // setComputing can show the view again later.
        acquaintanceView.setVisibility(View.GONE);
        line2.setVisibility(acquaintanceView.getVisibility());
    }

    /**
     * 标签
     */
    private void bindBusinessTags(CompanyInfo companyInfo) {
        if (companyInfo == null) {
            labelLayout.setVisibility(View.GONE);
            return;
        }
        // Rebuilds the chips on one line: current children go back to the pool, then each
        // non-empty tag takes a pooled view or inflates view_info_tag and gets coloured highlight
        // markup.
        List<String> tagList = companyInfo.getBusiness();
        if (tagList != null && tagList.size() > 0) {
            labelLayout.setLineNum(1);
            labelLayout.setVisibility(View.VISIBLE);
            int count = labelLayout.getChildCount();
            for (int i = 0; i < count; i++) {
                View view = labelLayout.getChildAt(i);
                // Children must be offered before removeAllViews so the poll below, or other rows,
                // can take them back.
                tagPool.offer(1, view);
            }
            labelLayout.removeAllViews();
            for (String tag : tagList) {
                // Empty tags are skipped, so a list holding only empty strings leaves the layout
                // visible with no chips.
                if (!TextUtils.isEmpty(tag)) {
                    View view = (View) tagPool.poll(1);
                    if (view == null) {
                        view = LayoutInflater.from(context).inflate(R.layout.view_info_tag, null);
                    }
                    TextView tv = view.findViewById(R.id.tv_info_tag);
                    tv.setMaxLines(1);
                    tv.setText(Html.fromHtml(formatHighlight(tag, context.getResources().getColor(R.color.color_FF7700))));
                    labelLayout.addView(view);
                }
            }
            labelLayout.postInvalidate();
        } else {
            labelLayout.setVisibility(View.GONE);
        }
    }

    private void requestFollow(boolean value) {
        // Passes !value, so calling with the current isCollected asks for the opposite state. The
        // outcome arrives in followListener. The item view's context must be an Activity or the
        // cast throws.
        CompanyFollowManager.getInstance().follow((Activity) itemView.getContext(), companyId, !value, followListener);
    }

    private void showMorePopup(View anchor) {
        // The order of adds fixes the positions switched on below: 0 is the follow entry (its
        // label depends on isCollected), 1 is add tags, 2 is similar companies.
        final List<Pair<String, String>> data = new ArrayList<>(4);
        if (isCollected) {
            data.add(new Pair<String, String>(CommonUtils.getString(R.string.icon_font_ic_pop_quxiaoguanzhu), "已收藏"));
        } else {
            data.add(new Pair<String, String>(CommonUtils.getString(R.string.icon_font_ic_pop_guanzhu), "收藏"));
        }
        data.add(new Pair<String, String>(CommonUtils.getString(R.string.icon_font_ic_pop_addtips), CommonUtils.getString(R.string.add_tags)));
        data.add(new Pair<String, String>(CommonUtils.getString(R.string.icon_font_ic_similar_company), CommonUtils.getString(R.string.view_similar_company)));
        PopupMenus.showIconMenu(anchor, data, new PopupMenus.OnItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                switch (pos) {
                    case 0:
                        // Passes the current state so requestFollow requests the opposite one.
                        requestFollow(isCollected);
                        break;
                    case 1:
                        logAddTagsClick();
                        requestFollow(false);

                        break;
                    case 2:
                        logSimilarCompanyClick();
                        // Opens the recommendation screen in its "similar_company" mode for this
                        // company's id.
                        RecmdDataActivity.startRecmdData(anchor.getContext(), "similar_company", companyId);

                        break;
                    default:
                        break;
                }
            }
        });
    }

    private void logSimilarCompanyClick() {
        String source = getSourcePage();
        if (!CommonUtils.isEmpty(source)) {
            LogAgent.action(source, "look_likeit_click", CommonUtils.newLogJson()
                    .add("query_id", queryId)
                    .add("company_id", companyId)
                    .add("position", getListPosition())
                    .add("reco_id", recoId)
                    .get());
        }
    }

    private void logAddTagsClick() {
        String source = getSourcePage();
        if (!CommonUtils.isEmpty(source)) {
            LogAgent.action(source, "add_tags_click", CommonUtils.newLogJson()
                    .add("query_id", queryId)
                    .add("company_id", companyId)
                    .add("position", getListPosition())
                    .add("reco_id", recoId)
                    .get());
        }
    }


    private void logFriendsIntroductionClick() {
        String source = getSourcePage();
        String event = getIntroductionEvent();
        // 0 when the account's search count is zero, 1 for any other count.
        int istxl = AccountManager2.getInstance().getSearchCount() == 0 ? 0 : 1;
        if (!CommonUtils.isEmpty(source) && !CommonUtils.isEmpty(event)) {
            LogAgent.action(source, event, CommonUtils.newLogJson()
                    .add("company_id", companyId) //公司id
                    .add("position ", getListPosition()) //位置
                    .add("query_id", queryId)
                    .add("reco_id", recoId)
                    .add("is_txl", istxl) //是否有通讯录
                    .get());
        }
    }


    public void bindData(Object object, int position, String queryId, String sourceType, Fragment fragment, Activity activity) {
        // Query id, source type and host are stored before bindCompanyInfo runs, because the intro
        // branch reads sourceType while binding and the log helpers read queryId on later taps.
        this.pageIndex = position;
        this.queryId = queryId;
        this.sourceType = sourceType;
        this.fragment = fragment;
        this.activity = activity;
        bindCompanyInfo(object);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.acquaintance_view:
                // The introduction event is logged at once, while clickAcquaintance runs only
                // after the login and profile check succeeds, which may be later.
                AccountManager2.getInstance().ensureLoggedInAndProfile(v.getContext(), new AccountManager2.LoginSuccessCallback() {
                    @Override
                    public void onSuccess() {
                        clickAcquaintance();
                    }
                });
                logFriendsIntroductionClick();
                break;
            case R.id.employee_view:
                logEmployeeContactClick();
                // targetId was set to the company id in bindCompanyInfo.
                openEmployeeList(targetId);
                break;
            case R.id.iv_more:
                showMorePopup(v);
                break;
            case R.id.cl_company:
                // Taps before any company is bound do nothing.
                if (null == companyInfo) {
                    return;
                }
                // Debounce: lastTime changes only when the detail opens. After an open at t=0, a
                // tap at 600 ms is dropped and a tap at 1200 ms opens again.
                if (System.currentTimeMillis() - lastTime < 1000) {
                    return;
                }
                logCompanyClick();
                lastTime = System.currentTimeMillis();
                CompanyDetailActivity.start(context, companyId, null, queryId, recoId);
                // This second event always uses a fixed page name, whatever pageType is, and
                // carries the company's monitor keyword.
                LogAgent.action("company_monitor_dynamic_message_list", "click_company_monitor_search_new_result_event", LogAgent.json().add("cid", companyId).add("keyword", companyInfo.getMonitorKeyword()).get());
                break;
            default:
                break;
        }
    }


    /**
     * Stores the outcome on the bound company: true sets isCollect 1 and isCollected true, false
     * sets 0 and false. It then toasts and logs. It does nothing when no company is bound.
     */
    private CompanyFollowManager.FollowCallback followListener = new CompanyFollowManager.FollowCallback() {
        @Override
        public void onFollowResult(boolean bSuccess) {
            if (companyInfo != null) {
                companyInfo.setIsCollect(bSuccess ? 1 : 0);
                isCollected = bSuccess;
                CommonUtils.showToast(bSuccess ? R.string.follow_success : R.string.cancel_follow_success);
                logFollowClick(bSuccess);
            }
        }
    };

    @Override
    protected void setComputing(boolean isComputing) {
        // While computing, shows the acquaintance view, the computing label and the spinning
        // loading image. When done, it stops the animation and clears the label and image, but
        // leaves the acquaintance view as it is.
        if (isComputing) {
            acquaintanceView.setVisibility(View.VISIBLE);
            dimView.setText(R.string.computing);
            if (loadingDrawable3 != null) {
                loadingDrawable3.start();
                loadingView4.setVisibility(View.VISIBLE);
            }
        } else {
            if (loadingDrawable3 != null) {
                loadingDrawable3.stop();
                dimView.setText(null);
                loadingView4.setVisibility(View.GONE);
            }
        }
    }

    public void bindCompanyInfo(Object object) {
        // Only a SearchParam is accepted: its page name becomes recoId, its offset becomes
        // pageType and its count becomes specialPosition.
        if (object != null) {
            if (object instanceof SearchParam) {
                SearchParam param = (SearchParam) object;
                this.searchItem = param;
                recoId = param.getPageName();
                pageType = searchItem.getOffset();
                specialPosition = searchItem.getCount();

                if (param.getData() instanceof CompanyInfo) {
                    companyInfo = (CompanyInfo) param.getData();
                }
            } else {
                return;
            }
        } else {
            return;
        }
        // With no company available, it returns before touching any view, so the row keeps what it
        // showed before.
        if (companyInfo == null) {
            return;
        }
        // Only the value 1 counts as collected.
        isCollected = companyInfo.getIsCollect() == 1;
        targetId = companyInfo.getId();
        targetType = "company";
        companyId = companyInfo.getId();
        companyName = companyInfo.getName();
        ImageLoader.loadImageOriginal(context, companyInfo.getLogo(), R.drawable.img_co_default_avatar_46, avatarView);
        if (TextUtils.isEmpty(companyName)) {
            nameView.setVisibility(View.GONE);
        } else {
            nameView.setVisibility(View.VISIBLE);
            Spanned spanned = Html.fromHtml(formatHighlight(companyName, context.getResources().getColor(R.color.color_FF7700)));
            // Icons follow the name in order: the verified badge when authStatus is 1, then one
            // icon per mark whose value is cancelled, individual business or revoked. Other mark
            // values and null marks add nothing.
            ArrayList<Integer> resIds = new ArrayList<>();
            if (companyInfo.getAuthStatus() == 1) {
                resIds.add(R.drawable.verify_logo);
            }
            CompanyInfo.Mark[] marks = companyInfo.getMarks();
            if (marks != null) {
                for (CompanyInfo.Mark mark : marks) {
                    if (mark != null) {
                        if ("注销".equals(mark.getValue())) {
                            resIds.add(R.drawable.ic_cancellation);
                        } else if ("个体工商户".equals(mark.getValue())) {
                            resIds.add(R.drawable.ic_geti);
                        } else if ("吊销".equals(mark.getValue())) {
                            resIds.add(R.drawable.ic_revoke);
                        }
                    }
                }
            }

            nameView.setTextWithIcons(spanned, resIds);
        }
        // 添加背景标签
        bindBusinessTags(companyInfo);
        updateAcquaintanceView(companyInfo);

        List<CompanyInfo.StockInfo> stockInfo = companyInfo.getStockInfo();
        if ("erp_ipo".equals(sourceType)) {
            // Hidden when the stock list is empty, its first entry is null or that entry's code is
            // empty. Only the first entry is ever shown.
            if (CommonUtils.isEmptyList(stockInfo) || stockInfo.get(0) == null || CommonUtils.isEmpty(stockInfo.get(0).getStock_code())) {
                introView.setVisibility(View.GONE);
            } else {
                introView.setVisibility(View.VISIBLE);
                introView.setText("股票代码：" + stockInfo.get(0).getStock_code());
            }
        } else if ("invoice".equals(sourceType)) {
            if (CommonUtils.isEmpty(companyInfo.getLatest_address())) {
                introView.setVisibility(View.GONE);
            } else {
                introView.setVisibility(View.VISIBLE);
                introView.setText("地址：" + Html.fromHtml(formatHighlight(companyInfo.getLatest_address(), context.getResources().getColor(R.color.color_FF7700))));
            }
        } else {
            HighLight[] highLights = companyInfo.getHighLights();
            if (highLights != null && highLights.length > 0) {
                // Joins every highlight that has both a title and a value as "title：value", with
                // nothing between entries. If no pair qualifies, the intro is hidden.
                StringBuffer sb = new StringBuffer();
                for (HighLight highLight : highLights) {
                    String key = highLight.getTitle();
                    String value = highLight.getValue();
                    if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                        sb.append(key + "：" + value);
                    }
                }
                if (!TextUtils.isEmpty(sb)) {
                    introView.setText(Html.fromHtml(formatHighlight(sb.toString(), context.getResources().getColor(R.color.color_FF7700))));
                    introView.setVisibility(View.VISIBLE);
                } else {
                    introView.setVisibility(View.GONE);
                }
            } else {
                introView.setVisibility(View.GONE);
            }
        }
        // The separator follows introView, so it disappears whenever the intro line is hidden.
        line1.setVisibility(introView.getVisibility());
        String registCapital = companyInfo.getRegCapi();
        String legalPerson = companyInfo.getOperName();
        String setupDate = companyInfo.getStartDate();
        CommonUtils.isEmpty(registCapital);
        // Each of the three info fields shows "-" when empty. Only the legal person gets highlight
        // markup.
        if (!CommonUtils.isEmpty(legalPerson)) {
            legalView.setText(Html.fromHtml(formatHighlight(legalPerson, context.getResources().getColor(R.color.color_FF7700))));
        } else {
            legalView.setText("-");
        }
        if (!CommonUtils.isEmpty(registCapital)) {
            capitalView.setText(registCapital);
        } else {
            capitalView.setText("-");
        }
        if (!CommonUtils.isEmpty(setupDate)) {
            dateView.setText(setupDate);
        } else {
            dateView.setText("-");
        }
    }
}
