/*
 * Binds a GoodItem to the row layout passed to the constructor. It fills the title and the price,
 * with any em-marked part scaled. It also shows one description line chosen from the original
 * price, the discount text and the subtitle. Items without a product id get a blanked row.
 */
package com.pelrofen.zdao.vip;

import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.search.entity.GoodsInfoEntity;
import com.pelrofen.zdao.util.CommonUtils;

public class VipOneGoodsAdapter extends BaseQuickAdapter<GoodsInfoEntity.GoodItem, BaseViewHolder> {


    VipOneGoodsAdapter(int resId) {
        super(resId);
    }

    @Override
    protected void convert(BaseViewHolder helper, GoodsInfoEntity.GoodItem item) {
        // Rows without a product id are shown blank.
        if (item == null || TextUtils.isEmpty(item.getProductId())) {
            helper.setText(R.id.tv_title, "");
            helper.getView(R.id.tv_price).setVisibility(View.INVISIBLE);
            helper.getView(R.id.tv_description).setVisibility(View.INVISIBLE);
            return;
        }
        helper.setText(R.id.tv_title, item.getTitle());

        TextView priceView = helper.getView(R.id.tv_price);
        // A priceDesc accepted by CommonUtils.hasValue takes precedence over the plain price.
        String priceStr = !CommonUtils.hasValue(item.getPriceDesc()) ? item.getPrice() : item.getPriceDesc();
        if (TextUtils.isEmpty(priceStr)) {
            priceView.setVisibility(View.INVISIBLE);
        } else {
            priceView.setVisibility(View.VISIBLE);
            String rmb = CommonUtils.formatPrice(priceStr);
            // Only text containing both tags is handed to scaleEmText at 1.3×; other text is set
            // as-is.
            if (rmb.contains("<em>") && rmb.contains("</em>")) {
                priceView.setText(CommonUtils.scaleEmText(rmb, 1.3f));
            } else {
                priceView.setText(rmb);
            }
        }
        String originPriceStr = item.getOriginalPrice();
        String discountPriceStr = item.getDiscountDesc();
        String subTitlestr = item.getSubtitleDesc();
        final TextView descView = helper.getView(R.id.tv_description);
        // The view hides only when all three strings are empty.
        if (TextUtils.isEmpty(originPriceStr) && TextUtils.isEmpty(discountPriceStr) && TextUtils.isEmpty(subTitlestr)) {
            descView.setVisibility(View.INVISIBLE);
        } else {
            descView.setVisibility(View.VISIBLE);
            // Each later non-empty string overwrites the earlier one. For example, original "￥99"
            // with subtitle "Save" shows "Save" with no strikethrough. The full-width "￥" is
            // replaced with the rmb string resource in every case.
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
    }
}
