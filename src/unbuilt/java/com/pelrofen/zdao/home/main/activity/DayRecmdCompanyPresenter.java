/*
 * Shows recommended companies in a RecyclerView, filling it from each successful RecommendApi
 * response and from the cached DayRecmdCompanyEntity. Each response is then written back to that
 * cache. setupView stores the heading views, builds the adapter and wires the clicks before it
 * starts the request and shows the cached copy. fillData turns an entity into rows and headings
 * and replaces the whole list each time. Each row shows the company logo, highlighted name with a
 * verify icon, registered capital, founding interval, business tags, contact counts and up to
 * three contact avatars. Tapping a row or its tv_view button opens the company detail screen.
 */
package com.pelrofen.zdao.home.main.activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.cache.CacheManager;
import com.pelrofen.zdao.account.AccountManager;
import com.pelrofen.zdao.api.request.ApiCallback;
import com.pelrofen.zdao.api.request.RecommendApi;
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity;
import com.pelrofen.zdao.image.ImageLoader;
import com.pelrofen.zdao.enterprise.company.CompanyDetailActivity;
import com.pelrofen.zdao.home.main.entity.DayRecmdCompanyEntity;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.view.FlowLayout;
import com.pelrofen.zdao.view.RectClipImageView;

import java.util.ArrayList;
import java.util.List;

public class DayRecmdCompanyPresenter implements BaseQuickAdapter.RequestLoadMoreListener {
    /**
     * Created in setupView; until then fillData drops every entity it is given.
     */
    private Adapter adapter;
    private String requestType;
    /**
     * requestType and isRefresh are forwarded unchanged, with the fixed "0", to each
     * requestDayRecmdCompany call.
     */
    private boolean isRefresh;
    /**
     * title3 becomes subTitleView and title2 secondTitleView; fillData skips any of the three
     * views that is null.
     */
    private TextView subTitleView;
    private TextView titleTextView;
    private TextView secondTitleView;

    public void setupView(TextView title, String requestType, boolean isRefresh, RecyclerView
            recyclerView, TextView title2, TextView title3, TextView topTitleTv) {
        // The passed title view is hidden in every case; headings are written to topTitleTv and
        // title2.
        title.setVisibility(View.GONE);
        adapter = new Adapter();
        this.requestType = requestType;
        this.isRefresh = isRefresh;
        this.subTitleView = title3;
        this.secondTitleView = title2;
        this.titleTextView = topTitleTv;

        // Item type is not checked here; any row holding a company opens its detail screen by id.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                CompanyItem item = (CompanyItem) adapter.getItem(position);
                if (item == null || item.company == null) {
                    return;
                }
                CompanyDetailActivity.start(view.getContext(), item.company.id);
            }
        });

        // tv_view, registered in bindItem, leads to the same detail screen as a row tap.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                CompanyItem item = (CompanyItem) adapter.getItem(position);
                if (item == null || item.company == null) {
                    return;
                }
                CompanyDetailActivity.start(view.getContext(), item.company.id);
            }
        });

        adapter.setOnLoadMoreListener(this, recyclerView);
        recyclerView.setAdapter(adapter);

        // Request first, cache second: both paths end in fillData, and because setNewData swaps
        // the whole list, the rows from the later call are the ones left on screen.
        requestData();

        // Show the cached data until the request returns
        DayRecmdCompanyEntity dayRecmdCompany = CacheManager.getInstance().readObject2
                (DayRecmdCompanyEntity.class, true);

        fillData(dayRecmdCompany);
    }

    private void requestData() {
        RecommendApi.getInstance().requestDayRecmdCompany(requestType, isRefresh, "0", new
                ApiCallback<DayRecmdCompanyEntity>() {
                    @Override
                    public void onSuccess(BaseEntity<DayRecmdCompanyEntity> entity) {
                        super.onSuccess(entity);
                        // Only a null response is dropped here; a response whose data is null or
                        // whose companyList is empty is filtered in fillData.
                        if (entity == null) {
                            return;
                        }
                        fillData(entity.getData());

                        // Stored after display so that readObject2 in setupView returns the latest
                        // successful response.
                        CacheManager.getInstance().saveDataAndTrim(entity.getData(), true);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }
                });
    }

    private void fillData(DayRecmdCompanyEntity entity) {
        // A null entity or an empty companyList leaves the current rows and headings untouched.
        if (entity == null
                || CommonUtils.isEmpty(entity.companyList)) {
            return;
        }
        if (adapter == null) {
            return;
        }

        // One type-1 row per non-null company, in list order; e.g. three entries with one null
        // give two rows.
        List<CompanyItem> items = new ArrayList<>();
        for (DayRecmdCompanyEntity.DayRecmdCompany dayRecmdCompany : entity.companyList) {
            if (dayRecmdCompany == null) {
                continue;
            }
            items.add(new CompanyItem(1, dayRecmdCompany));
        }
        // Headings change only for non-empty text, so an empty title keeps the previous one.
        if (titleTextView != null && !CommonUtils.isEmpty(entity.title)) {
            titleTextView.setText(entity.title);
        }

        if (secondTitleView != null && !CommonUtils.isEmpty(entity.title)) {
            secondTitleView.setText(entity.title);
        }

        if (subTitleView != null && !CommonUtils.isEmpty(entity.subTitle)) {
            // The subtitle is passed through highlightText with the color_F4_93_00 colour and
            // parsed by Html.fromHtml.
            subTitleView.setText(Html.fromHtml(CommonUtils.highlightText(entity.subTitle, CommonUtils.getColor(R.color.color_F4_93_00))));
        }
        adapter.setNewData(items);
        // Ends load-more right away, so the list holds just this entity's companies.
        adapter.loadMoreEnd();
    }

    @Override
    public void onLoadMoreRequested() {

    }

    /**
     * Pairs one company with its view type; fillData always uses type 1.
     */
    private static class CompanyItem implements MultiItemEntity {
        int itemType;
        DayRecmdCompanyEntity.DayRecmdCompany company;

        public CompanyItem(int itemType, DayRecmdCompanyEntity.DayRecmdCompany company) {
            this.itemType = itemType;
            this.company = company;
        }

        @Override
        public int getItemType() {
            return itemType;
        }
    }

    private static class Adapter extends BaseMultiItemQuickAdapter<CompanyItem, BaseViewHolder> {
        @Override
        protected void convert(BaseViewHolder helper, CompanyItem item) {
            bindItem(helper, item);
        }

        public Adapter() {
            // Starts empty and maps type 0 to the float label layout and type 1 to the company row
            // layout.
            super(null);

            addItemType(0, R.layout.item_mass_float_label);
            addItemType(1, R.layout.item_day_recmd_company);
        }

        protected void bindItem(BaseViewHolder helper, CompanyItem item) {
            // Rows without a company are left unbound, including their chat area.
            if (item == null || item.company == null) {
                return;
            }

            // Type 1 draws the full company row; any other type only hides the chat area and the
            // first divider.
            switch (item.getItemType()) {
                case 1: {
                    DayRecmdCompanyEntity.DayRecmdCompany c = item.company;
                    ImageView imgLogo = (ImageView) helper.getView(R.id.item_avatar);
                    // The logo loads with company_img_default as fallback and 50 as the size
                    // argument.
                    ImageLoader.load(imgLogo.getContext(), c.getLogo(),
                            R.drawable.company_img_default, imgLogo, 50);

                    // tv_view feeds the child click listener, which opens the company detail
                    // screen.
                    helper.addOnClickListener(R.id.tv_view);
                    // When capital and interval are non-empty, these raw values are overwritten
                    // below with the formatted capital and with the interval plus its suffix.
                    helper.setText(R.id.register_capital, c.getRegCapi());
                    helper.setText(R.id.setup_time, c.getStartDateInterval());

                    ArrayList<Integer> tagList = new ArrayList<>();

                    String companyName = c.getName();

                    TextView companyNameTv = helper.getView(R.id.item_name);
                    // An empty name hides the name view; otherwise the name is highlighted with
                    // color_FF_4B_31 through highlightText and Html.fromHtml.
                    if (TextUtils.isEmpty(companyName)) {
                        companyNameTv.setVisibility(View.GONE);
                    } else {
                        companyNameTv.setVisibility(View.VISIBLE);
                        Spanned text = Html.fromHtml(CommonUtils.highlightText(companyName,
                                mContext.getResources().getColor(R.color.color_FF_4B_31)));
                        if (c.authFlag == 1) {
                            tagList.add(R.drawable.verify_logo);
                        }

                        companyNameTv.setText(text);
                        // With authFlag other than 1 the compound drawable is cleared, so a
                        // recycled row does not keep the verify icon from an earlier company.
                        if (c.authFlag == 1) {
                            // The drawable needs explicit bounds because setCompoundDrawables
                            // draws nothing without them, unlike
                            // setCompoundDrawablesWithIntrinsicBounds.
                            Drawable pic = mContext.getResources().getDrawable(R.drawable.verify_logo);
                            pic.setBounds(0, 0, pic.getIntrinsicWidth(), pic.getIntrinsicHeight());
                            companyNameTv.setCompoundDrawables(null, null, pic, null);
                        } else {
                            companyNameTv.setCompoundDrawables(null, null, null, null);
                        }
                    }

                    String regCapi = c.regCapi;
                    // An empty capital hides both the capital text and the divider; otherwise the
                    // reg_capi string wraps the value before highlighting.
                    if (TextUtils.isEmpty(regCapi)) {
                        helper.setVisible(R.id.register_capital, false);
                        helper.setVisible(R.id.line, false);
                    } else {
                        helper.setVisible(R.id.register_capital, true);
                        CharSequence highlightText = Html.fromHtml(CommonUtils.highlightText(mContext.getResources().getString(R.string.reg_capi, regCapi), mContext.getResources().getColor(R.color.color_FF_4B_31)));

                        helper.setText(R.id.register_capital, highlightText);
                    }
                    String startDateInterval = c.startDateInterval;
                    if (TextUtils.isEmpty(startDateInterval)) {
                        helper.setVisible(R.id.line, false);
                        helper.setVisible(R.id.setup_time, false);
                    } else {
                        // The divider ends up visible only when capital and interval are both
                        // non-empty: e.g. capital "100" with interval "5" shows it, while an empty
                        // capital leaves it hidden from the check above.
                        if (!TextUtils.isEmpty(regCapi)) {
                            helper.setVisible(R.id.line, true);
                        }
                        helper.setVisible(R.id.setup_time, true);
                        // The interval text is followed by a fixed suffix.
                        helper.setText(R.id.setup_time, startDateInterval + "年成立");
                    }

                    FlowLayout flowLayout = (FlowLayout) helper.getView(R.id.item_label);
                    flowLayout.setLineNum(1);
                    final String[] business = c.business;
                    // Empty or null business hides the tag layout; otherwise old tags are removed
                    // first, because a recycled row still holds the previous company's tags.
                    if (!CommonUtils.isEmpty(business)) {
                        flowLayout.setVisibility(View.VISIBLE);
                        flowLayout.removeAllViews();
                        // Empty strings are skipped, e.g. {"IT", "", "AI"} yields two tags, each
                        // limited to one line and highlighted like the name.
                        for (String s : business) {
                            if (TextUtils.isEmpty(s)) {
                                continue;
                            }
                            View tagView = LayoutInflater.from(mContext)
                                    .inflate(R.layout.view_company_info_tag, null);
                            TextView tv = (TextView) tagView
                                    .findViewById(R.id.tv_company_info_tag);
                            tv.setMaxLines(1);
                            tv.setText(Html.fromHtml(CommonUtils.highlightText(s,
                                    mContext.getResources().getColor(R.color.color_FF_4B_31))));
                            flowLayout.addView(tagView);
                        }

                    } else {
                        flowLayout.setVisibility(View.GONE);
                    }

                    // contactListCount drives the chat summary and the avatar slots;
                    // openContactCount drives item_dim.
                    int chatNum = c.contactListCount;
                    int dimAreaNum = c.openContactCount;

                    RectClipImageView[] chatPeopleImage = new RectClipImageView[]{
                            (RectClipImageView) helper.getView(R.id.img_logo_1),
                            (RectClipImageView) helper.getView(R.id.img_logo_2),
                            (RectClipImageView) helper.getView(R.id.img_logo_3)};

                    // Only a company with at least one contact shows chat_view and the first
                    // divider.
                    if (chatNum > 0) {
                        helper.setVisible(R.id.line_1, true);
                        helper.setVisible(R.id.chat_view, true);
                        // line_2 is shown only when both counts are positive.
                        if (chatNum > 0 && dimAreaNum > 0) {
                            helper.setVisible(R.id.line_2, true);
                        } else {
                            helper.setVisible(R.id.line_2, false);
                        }

                        // The open contact count is only shown for user type 1
                        if (dimAreaNum > 0
                                && AccountManager.getInstance().getUserType() == 1) {
                            helper.setVisible(R.id.item_dim, true);

                            // Counts above 999 show as "999+", e.g. 1500 gives "999+" while 42
                            // gives "42".
                            if (dimAreaNum > 999) {
                                helper.setText(R.id.item_dim, Html.fromHtml(mContext.getString
                                        (R.string.zd_1_9_0_dim, "999+")));
                            } else {
                                helper.setText(R.id.item_dim, Html.fromHtml(mContext.getString
                                        (R.string.zd_1_9_0_dim, dimAreaNum + "")));
                            }
                        } else {
                            helper.setVisible(R.id.item_dim, false);
                        }

                        // The contact count is capped the same way at "99+", e.g. 120 gives "99+"
                        // and 7 gives "7".
                        if (chatNum > 99) {
                            helper.setText(R.id.item_chat, Html.fromHtml(mContext.getString(R
                                    .string.chat_people, "99+")));
                        } else {
                            helper.setText(R.id.item_chat, Html.fromHtml(mContext.getString(R
                                    .string.chat_people, chatNum + "")));
                        }

                        // Slot i is shown only while i < chatNum, e.g. chatNum 2 shows the first
                        // two avatars and hides the third.
                        for (int i = 0; i < 3; i++) {
                            if (i >= chatNum) {
                                chatPeopleImage[i].setVisibility(View.GONE);
                            } else {
                                chatPeopleImage[i].setVisibility(View.VISIBLE);
                            }
                        }

                        String[] contactLogos = c.contactLogos;
                        if (!CommonUtils.isEmpty(contactLogos)) {
                            // Each avatar gets a white border 2dp wide with a 15dp corner, both
                            // converted by dpToPx.
                            final int w = 2;
                            final int corner = 15;
                            // At most three contact avatars are shown
                            int length = contactLogos.length <= 3 ? contactLogos.length : 3;
                            for (int i = 0; i < length; i++) {
                                RectClipImageView imageView = chatPeopleImage[i];
                                imageView.setBorder(Color.WHITE, CommonUtils.dpToPx(w), CommonUtils.dpToPx(corner));

                                // contactLogos[i] loads into slot i, with the default avatar as
                                // fallback.
                                ImageLoader.loadImage(mContext, contactLogos[i],
                                        R.drawable.img_default_avatar_50, imageView);
                            }
                        }
                    } else {
                        // With no contacts, all three avatar slots and the chat area are hidden.
                        for (RectClipImageView imageView : chatPeopleImage) {
                            imageView.setVisibility(View.GONE);
                        }

                        helper.setVisible(R.id.chat_view, false);
                    }
                    break;
                }
                default:
                    // Rows of other types hide the chat area and the first divider.
                    helper.setVisible(R.id.chat_view, false);
                    helper.setVisible(R.id.line_1, false);
                    break;
            }
        }
    }

}
