/*
 * Binds a GoodItem to the row layout passed to the constructor. The fields are filled in order: an
 * optional manual-renew info icon and cancel note, the title, and an enlarged price. Next come one
 * description line and the container's enabled state with a matching description color. Last is an
 * optional trial badge. Subscription and trial status come from VipLimitHelper by product id.
 * Items without a product id return early, after blanking only the title, price and description.
 */
package com.pelrofen.zdao.vip;

import android.graphics.Paint;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.search.entity.GoodsInfoEntity;
import com.pelrofen.zdao.util.CommonUtils;

public class VipSimpleAdapter extends BaseQuickAdapter<GoodsInfoEntity.GoodItem, BaseViewHolder> {


    VipSimpleAdapter(int resId) {
        super(resId);
    }

    @Override
    protected void convert(final BaseViewHolder helper, GoodsInfoEntity.GoodItem item) {
        if (item == null || TextUtils.isEmpty(item.getProductId())) {
            helper.setText(R.id.tv_title, "");
            helper.getView(R.id.tv_price).setVisibility(View.INVISIBLE);
            helper.getView(R.id.tv_description).setVisibility(View.INVISIBLE);
            return;
        }
        // These views may be absent from a given layout; when either is missing, the whole renew
        // block is skipped.
        View infoView = helper.getView(R.id.iftv_info);
        TextView manualCancelTv = helper.getView(R.id.monthly_cancel_desc);
        // 手动续费处理
        if (infoView != null && manualCancelTv != null) {
            // A null result is treated the same as false.
            Boolean isManualRenew = VipLimitHelper.isSubscriptionProduct(item.getProductId());
            if (isManualRenew != null && isManualRenew) {
                // Registering the child id routes taps on the info icon to the adapter's child
                // click listener.
                helper.addOnClickListener(R.id.iftv_info);
                infoView.setVisibility(View.VISIBLE);
                manualCancelTv.setVisibility(View.VISIBLE);
            } else {
                infoView.setVisibility(View.GONE);
                manualCancelTv.setVisibility(View.GONE);
            }
        }
        helper.setText(R.id.tv_title, item.getTitle());

        TextView priceView = helper.getView(R.id.tv_price);
        String priceStr = !CommonUtils.hasValue(item.getPriceDesc()) ? item.getPrice() : item.getPriceDesc();
        if (TextUtils.isEmpty(priceStr)) {
            priceView.setVisibility(View.INVISIBLE);
        } else {
            priceView.setVisibility(View.VISIBLE);
            String rmb = CommonUtils.formatPrice(priceStr);
            // Em-marked text is scaled 2× by scaleEmText. Otherwise everything after the first
            // character is doubled: a three-character result keeps character 0 normal and doubles
            // characters 1–2. A one-character result is left unscaled.
            if (rmb.contains("<em>") && rmb.contains("</em>")) {
                priceView.setText(CommonUtils.scaleEmText(rmb, 2.0f));
            } else {
                SpannableString spannableString = new SpannableString(rmb);
                if (spannableString.length() > 1) {
                    RelativeSizeSpan sizeSpan = new RelativeSizeSpan(2.0f);
                    spannableString.setSpan(sizeSpan, 1, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                priceView.setText(spannableString);
            }
        }
        String originPriceStr = item.getOriginalPrice();
        String discountPriceStr = item.getDiscountDesc();
        String subTitlestr = item.getSubtitleDesc();
        final TextView descView = helper.getView(R.id.tv_description);
        if (TextUtils.isEmpty(originPriceStr) && TextUtils.isEmpty(discountPriceStr) && TextUtils.isEmpty(subTitlestr)) {
            descView.setVisibility(View.INVISIBLE);
        } else {
            descView.setVisibility(View.VISIBLE);
            // Precedence is subtitle over discount over original price, since each later setText
            // replaces the text. Only the original price keeps the strikethrough.
            if (!TextUtils.isEmpty(originPriceStr)) {
                descView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                descView.setText(originPriceStr.replaceAll("￥", CommonUtils.getString(R.string.rmb)));
            }
            if (!TextUtils.isEmpty(discountPriceStr)) {
                descView.getPaint().setFlags(0);
                descView.setText(discountPriceStr.replaceAll("￥", CommonUtils.getString(R.string.rmb)));
            }
            if (!TextUtils.isEmpty(subTitlestr)) {
                descView.getPaint().setFlags(0);
                descView.setText(subTitlestr.replaceAll("￥", CommonUtils.getString(R.string.rmb)));
            }
        }
        final View itemLayout = helper.getView(R.id.container);
        // The container, not the item view, carries the enabled state here.
        itemLayout.setEnabled(item.isChecked());
        // Unchecked items get color_FF7700 and checked ones color_999999.
        int color = !item.isChecked() ? R.color.color_FF7700 : R.color.color_999999;
        descView.setTextColor(CommonUtils.getColor(color));

        View trialView = helper.getView(R.id.iv_trial_tag);
        // The badge is optional in the layout. When shown it follows isVipOnTrial, and INVISIBLE
        // keeps its space when the product is not on trial.
        if (trialView != null) {
            boolean isTrial = VipLimitHelper.isVipOnTrial(item.getProductId());
            trialView.setVisibility(isTrial ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
