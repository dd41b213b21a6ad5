/*
 * Renders mutual-relation items as list rows whose look depends on the relation type chosen at
 * construction. Mutual customers and suppliers, and mutual investors of investor type 1, get a
 * company row: a rounded logo, the name, optional registered capital, set-up year and scale with
 * dividers between them, and one line of business tags. Every other case gets a person row with an
 * oval avatar and the name only. Tapping a row with a non-empty id opens the company detail screen
 * or the partner web page.
 */
package com.pelrofen.zdao.persondetails.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.api.retrofit.ApiClient;
import com.pelrofen.zdao.enterprise.company.CompanyDetailActivity;
import com.pelrofen.zdao.image.ImageLoader;
import com.pelrofen.zdao.persondetails.entity.MutualFeatureEntity;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.view.FlowLayoutPlus;
import com.pelrofen.zdao.view.RoundRectImageView;

import java.util.List;

public class MutualFeatureAdapter extends BaseQuickAdapter<MutualFeatureEntity.Item, BaseViewHolder> {
    private String relationType;

    public MutualFeatureAdapter(int layoutResId, String relationType) {
        super(layoutResId);
        this.relationType = relationType;
    }

    /**
     * Computed once when the class loads and used both as a tag's horizontal padding and as its
     * right margin.
     */
    static int itemMargin = CommonUtils.dp2px(5);

    private TextView createTagView(String name) {
        final TextView label = new TextView(mContext);
        label.setTextColor(CommonUtils.getColor(R.color.color_999999));
        label.setText(name);
        label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        label.setPadding(itemMargin, CommonUtils.dp2px(2), itemMargin,
                CommonUtils.dp2px(2));
        label.setBackgroundResource(R.drawable.shape_rect_stroke_e9e9e9_3dp);

        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );

        layoutParams.rightMargin = itemMargin;

        label.setLayoutParams(layoutParams);

        return label;
    }

    /**
     * Old tags are removed first because the holder is recycled; a null list hides the layout,
     * while an empty one just adds nothing.
     */
    private void fillBusinessTags(FlowLayoutPlus flowLayout, List<String> businessList) {
        flowLayout.removeAllViews();
        flowLayout.setLineNum(1);
        if (businessList == null) {
            flowLayout.setVisibility(View.GONE);
            return;
        }
        final int screenWidth = CommonUtils.getScreenWidth();
        final int flowWidth = flowLayout.getWidth();
        // The available width is the layout's current width, held between 0 and the screen width.
        int width = Math.min(screenWidth, Math.max(0, flowWidth));
        final int spec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST);

        int total = 0;

        // only the tags that fit on a single line are added
        for (String name : businessList) {
            final TextView tagView = createTagView(name);
            tagView.measure(spec, spec);
            // Widths add up without the right margins; with width 300 and tags of 120, 100 and 90
            // the running totals are 120, 220 and 310, so the third tag and all later ones are
            // dropped.
            total += tagView.getMeasuredWidth();

            if (total <= width) {
                flowLayout.addView(tagView);
            } else {
                break;
            }
        }
    }

    private boolean isCompanyRelation(String relationType, MutualFeatureEntity.Item item) {
        // && binds tighter than ||, so the investor-type check applies only to mutual_investor,
        // and customer and supplier relations always count as company rows.
        return TextUtils.equals(relationType, "mutual_customer") ||
                TextUtils.equals(relationType, "mutual_supplier") ||
                TextUtils.equals(relationType, "mutual_investor")
                        && item.getInvestorType() == 1;

    }

    @Override
    protected void convert(BaseViewHolder helper, MutualFeatureEntity.Item item) {
        RoundRectImageView logoView = helper.getView(R.id.iv_avatar);
        FlowLayoutPlus businessView = helper.getView(R.id.fl_business);
        businessView.setVisibility(View.GONE);

        String logo = item.getLogo();
        String name = item.getName();
        String companyName = item.getCompanyName();
        String regCapi = item.getRegCapi();
        String startDate = item.getStartDate();
        String scale = item.getScale();
        List<String> business = item.getBusiness();

        int defaultIconId;

        // Every optional view is hidden first because recycled holders keep the visibility left by
        // the previous item.
        helper.setVisible(R.id.tv_register_capital, false);
        helper.setVisible(R.id.view_divider1, false);
        helper.setVisible(R.id.tv_start_date, false);
        helper.setVisible(R.id.view_divider2, false);
        helper.setVisible(R.id.tv_scale, false);
        helper.setVisible(R.id.fl_business, false);

        if (isCompanyRelation(relationType, item)) {
            helper.setVisible(R.id.fl_business, true);
            logoView.setCornerRadius(Float.valueOf(CommonUtils.dp2px(3)));
            defaultIconId = R.drawable.company_img_default;

            // The company name is used only when name is null; an empty name is still shown as it
            // is.
            helper.setText(R.id.tv_name, name == null ? companyName : name);

            if (!TextUtils.isEmpty(regCapi)) {
                helper.setVisible(R.id.tv_register_capital, true);
                helper.setVisible(R.id.view_divider1, true);
                helper.setText(R.id.tv_register_capital,
                        CommonUtils.getString(R.string.cc_base_2_0_map_company_capital, regCapi));
            }

            // divider1 sits between capital and start date, and divider2 between start date and
            // scale; with capital and scale but no start date, divider1 is hidden and divider2 is
            // never shown.
            if (!TextUtils.isEmpty(startDate)) {
                helper.setVisible(R.id.tv_start_date, true);
                helper.setVisible(R.id.view_divider2, true);
                helper.setText(R.id.tv_start_date,
                        CommonUtils.getString(R.string.zd_1_5_0_set_up_date, formatSetUpDate(mContext, startDate)));
            } else {
                helper.setVisible(R.id.view_divider1, false);
            }

            if (!TextUtils.isEmpty(scale)) {
                helper.setVisible(R.id.tv_scale, true);
                helper.setText(R.id.tv_scale, scale);
            } else {
                helper.setVisible(R.id.view_divider2, false);
            }

            fillBusinessTags(businessView, business);
        } else {
            logoView.setOval(true);
            defaultIconId = R.drawable.img_default_avatar_50;
            helper.setText(R.id.tv_name, name);
        }

        LinearLayout ll = (LinearLayout) helper.getView(R.id.layout_info);
        RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) ll.getLayoutParams();
        // The check reads the item's data even for person rows; a rule value of 0 removes that
        // rule, so the info block is top-aligned when any extra field exists and centred
        // otherwise.
        if ((business != null && business.size() != 0) || !TextUtils.isEmpty(regCapi)
                || !TextUtils.isEmpty(startDate) || !TextUtils.isEmpty(scale)) {
            linearParams.addRule(RelativeLayout.CENTER_VERTICAL, 0);
            linearParams.addRule(RelativeLayout.ALIGN_TOP);
        } else {
            linearParams.addRule(RelativeLayout.ALIGN_TOP, 0);
            linearParams.addRule(RelativeLayout.CENTER_VERTICAL);
        }
        ll.setLayoutParams(linearParams);

        ImageLoader.loadImageResized(mContext, logo, defaultIconId, logoView, 50);

        // The listener is replaced on every bind so it acts on the item now shown and re-reads the
        // relation type at click time.
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String id = item.getId();
                if (TextUtils.isEmpty(id)) {
                    return;
                }
                if (isCompanyRelation(relationType, item)) {
                    CompanyDetailActivity.start(mContext, id);
                } else {
                    CommonUtils.openUrl(mContext,
                            ApiClient.UrlConfig.getPartnerDetailUrl(id));
                }
            }
        });
    }

    /**
     * A value split by "-" into exactly three parts returns only the first, so "YYYY-MM-DD" gives
     * "YYYY"; any other non-empty value goes through R.string.set_up, and an empty or null one
     * gives "-".
     */
    public String formatSetUpDate(Context context, String date) {
        if (!TextUtils.isEmpty(date)) {
            String[] dates = date.split("-");
            if (dates.length == 3) {
                return dates[0];
            }
            return context.getResources().getString(R.string.set_up, date);
        } else {
            return "-";
        }
    }
}
