/*
 * Binds a GoodItem to a grid cell. The price is shown with its first character shrunk. A single
 * description line shows the discount text or the struck-through original price. A tag is taken
 * from its name or derived from its type. The cell's enabled state follows the item's checked
 * flag. Items without a product id get a blanked cell.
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

public class VipGridAdapter extends BaseQuickAdapter<GoodsInfoEntity.GoodItem, BaseViewHolder> {
    protected VipGridAdapter() {
        super(0);
    }

    @Override
    protected void convert(final BaseViewHolder holder, GoodsInfoEntity.GoodItem goodItem) {
        // Items without a product id are shown blank.
        if (goodItem == null || TextUtils.isEmpty(goodItem.getProductId())) {
            // This branch leaves the tag view and the enabled state untouched, so they keep values
            // from the row's previous item.
            holder.setText(R.id.tv_title, "");
            holder.getView(R.id.tv_price).setVisibility(View.INVISIBLE);
            holder.getView(R.id.tv_description).setVisibility(View.INVISIBLE);
            return;
        }
        holder.setText(R.id.tv_title, goodItem.getTitle());

        TextView priceView = holder.getView(R.id.tv_price);
        // priceDesc wins whenever CommonUtils.hasValue accepts it; otherwise the raw price is
        // used.
        String priceStr = !CommonUtils.hasValue(goodItem.getPriceDesc()) ? goodItem.getPrice() : goodItem.getPriceDesc();
        if (TextUtils.isEmpty(priceStr)) {
            priceView.setVisibility(View.INVISIBLE);
        } else {
            priceView.setVisibility(View.VISIBLE);
            String rmb = CommonUtils.formatPrice(priceStr);
            SpannableString spannableString = new SpannableString(rmb);
            // Only the first character of the formatted string is drawn at half size; the rest
            // stays normal.
            RelativeSizeSpan sizeSpan = new RelativeSizeSpan(0.5f);
            spannableString.setSpan(sizeSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            priceView.setText(spannableString);
        }
        String originPriceStr = goodItem.getOriginalPrice();
        String discountPriceStr = goodItem.getDiscountDesc();
        final TextView descView = holder.getView(R.id.tv_description);
        if (TextUtils.isEmpty(originPriceStr) && TextUtils.isEmpty(discountPriceStr)) {
            descView.setVisibility(View.INVISIBLE);
        } else {
            descView.setVisibility(View.VISIBLE);
            // When both strings are present, the discount is set later and clears the strike flag,
            // so it is what shows.
            if (!TextUtils.isEmpty(originPriceStr)) {
                descView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                descView.setText(originPriceStr);
            }
            if (!TextUtils.isEmpty(discountPriceStr)) {
                descView.getPaint().setFlags(0);
                descView.setText(discountPriceStr);
            }
        }
        final View itemView = holder.itemView;
        // A checked item makes the whole cell view enabled, an unchecked one disabled.
        itemView.setEnabled(goodItem.isChecked());

        GoodsInfoEntity.Tag tag = goodItem.getTag();
        final TextView tagView = holder.getView(R.id.tv_tag);
        // A missing tag keeps its space (INVISIBLE), while a tag that resolves to no text
        // collapses (GONE).
        if (tag == null) {
            tagView.setVisibility(View.INVISIBLE);
        } else {
            String tagType = tag.getType();
            String tagName = tag.getName();
            // The type is consulted only when the name is empty. "recmd" and "sale" map to
            // localized strings; any other type leaves the name empty, so the view is hidden.
            if (TextUtils.isEmpty(tagName) && tagType != null) {
                switch (tagType) {
                    case "recmd": {
                        tagName = CommonUtils.getString(R.string.recommend);
                        break;
                    }
                    case "sale": {
                        tagName = CommonUtils.getString(R.string.on_sale);
                        break;
                    }
                    default:
                        break;
                }
            }
            tagView.setText(tagName);
            tagView.setVisibility(TextUtils.isEmpty(tagName) ? View.GONE : View.VISIBLE);
        }
    }
}
