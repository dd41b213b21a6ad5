/*
 * Binds each daily-recommended company row. The check box colour follows the item's checked state,
 * the logo is loaded resized, and the name gets a trailing icon span when the company is verified.
 * A one-line description is built from registered capital and start date, followed by a row of
 * business tags. Tag TextViews are reused through the adapter-wide tagPool: each bind puts the
 * row's current tag views into the pool under key 1, empties the layout, then polls one view per
 * business string, building a new one only when the pool gives null.
 */
package com.pelrofen.zdao.account.activity.recomend;

import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.home.main.entity.DayRecmdCompanyEntity;
import com.pelrofen.zdao.image.ImageLoader;
import com.pelrofen.zdao.util.BoundedQueueCache;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.view.DrawableSpan;
import com.pelrofen.zdao.view.FlowLayoutPlus;
import com.pelrofen.zdao.view.RoundRectImageView;

/**
 * 每日推荐企业列表的item
 */
public class RecommendCompanyAdapter extends BaseQuickAdapter<DayRecmdCompanyEntity.DayRecmdCompany,
        BaseViewHolder> {
    /**
     * Single-space placeholder that the auth icon span covers. For the name "Acme" the text is
     * "Acme " (length 5), and the span runs from 4 to 5.
     */
    private String authSuffix = " ";
    private Drawable authIcon = CommonUtils.getDrawable(R.drawable.verify_logo);
    private BoundedQueueCache tagPool = new BoundedQueueCache();

    protected RecommendCompanyAdapter() {
        super(R.layout.item_recommend_company);
    }

    @Override
    protected void convert(BaseViewHolder helper, DayRecmdCompanyEntity.DayRecmdCompany item) {
        // Clicks on the check box go to the adapter's item-child click listener, so handling the
        // check box is left to whoever registers there.
        helper.addOnClickListener(R.id.tv_check_box);
        helper.setTextColor(R.id.tv_check_box, CommonUtils.getColor(item.isChecked() ? R
                .color.color_FF_4B_31 : R.color.color_CCCCCC));
        RoundRectImageView logoImage = helper.getView(R.id.iv_logo);
        ImageLoader.loadImageResized(helper.itemView.getContext(), item.getLogo(), R.drawable
                .img_co_default_avatar_46, logoImage, 50);
        if (item.isAuth()) {
            SpannableString spannable = new SpannableString(item.getName() + authSuffix);
            spannable.setSpan(new DrawableSpan(authIcon), spannable.length() - authSuffix.length(),
                    spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            helper.setText(R.id.tv_company_name, spannable);
        } else {
            helper.setText(R.id.tv_company_name, item.getName());
        }
        String desc = item.getRegCapi();
        // An empty capital leaves desc empty, so no leading separator is added below.
        desc = TextUtils.isEmpty(desc) ? "" : CommonUtils.getString(R.string.zd_1_7_0_reg_capi, desc);
        if (!TextUtils.isEmpty(item.getStartDateInterval())) {
            // Only the part before the first hyphen is shown: "2010-2015" gives "2010". A value
            // starting with a hyphen yields an empty first piece and is skipped.
            String[] dates = item.getStartDateInterval().split("-");
            if (dates.length > 0 && !TextUtils.isEmpty(dates[0])) {
                if (!TextUtils.isEmpty(desc)) {
                    desc += " | ";
                }
                desc += CommonUtils.getString(R.string.zd_1_5_0_set_up_date, dates[0]);
            }
        }
        helper.setText(R.id.tv_description, desc);
        FlowLayoutPlus flowLayout = (FlowLayoutPlus) helper.getView(R.id.fl_business);
        flowLayout.setLineNum(1);
        // Children must be offered before removeAllViews, since getChildAt no longer reaches them
        // afterwards. Removing them also detaches them, so addView can take them again in any row.
        for (int i = 0; i < flowLayout.getChildCount(); i++) {
            tagPool.offer(1, flowLayout.getChildAt(i));
        }
        flowLayout.removeAllViews();
        if (!CommonUtils.isArrayEmpty(item.getBusiness())) {
            for (String business : item.getBusiness()) {
                TextView textView = (TextView) tagPool.poll(1);
                if (textView == null) {
                    textView = new TextView(helper.itemView.getContext());
                    textView.setTextColor(CommonUtils.getColor(R.color.color_666666));
                    textView.setTextSize(11);
                    textView.setPadding(CommonUtils.dp2px(5), CommonUtils.dp2px(2),
                            CommonUtils.dp2px(5), CommonUtils.dp2px(2));
                    textView.setBackgroundResource(R.drawable.shape_rect_stroke_e9e9e9_3dp);
                    ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams
                            (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.rightMargin = CommonUtils.dp2px(5);
                    textView.setLayoutParams(layoutParams);
                }
                textView.setText(business);
                flowLayout.addView(textView);
            }
        }
    }
}
