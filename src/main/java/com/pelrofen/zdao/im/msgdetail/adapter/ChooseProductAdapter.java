/*
 * Binds each row of a product choice list: the product name, a right-side mark whose color follows
 * the item's selected flag, and a rounded product image loaded from its URL. Null entries stay in
 * the data but are hidden.
 */
package com.pelrofen.zdao.im.msgdetail.adapter;

import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.im.entity.ProductListEntity;
import com.pelrofen.zdao.image.ImageLoader;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.view.RoundRectImageView;

/**
 * The caller's layout must contain tv_pname, icon_right and img_product, because convert looks
 * each of them up by id.
 */
public class ChooseProductAdapter extends BaseQuickAdapter<ProductListEntity.Product, BaseViewHolder> {

    public ChooseProductAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, ProductListEntity.Product item) {
        // A null item collapses its row to GONE instead of being removed, so adapter positions
        // still match the data list.
        if (item == null) {
            helper.itemView.setVisibility(View.GONE);
            return;
        }
        // Visibility is set back because a recycled holder may have been hidden by an earlier null
        // item.
        helper.itemView.setVisibility(View.VISIBLE);
        String productName = item.getPname();
        if (!TextUtils.isEmpty(productName)) {
            helper.setText(R.id.tv_pname, productName);
        }
        if (item.isSelected()) {
            helper.setTextColor(R.id.icon_right, CommonUtils.getColor(R.color.color_FF_4B_31));
        } else {
            helper.setTextColor(R.id.icon_right, CommonUtils.getColor(R.color.color_CCCCCC));
        }
        String productUrl = item.getPurl();
        RoundRectImageView imgProduct = helper.itemView.findViewById(R.id.img_product);
        if (!TextUtils.isEmpty(productUrl)) {
            // When the URL is empty, no load is started.
            ImageLoader.loadImageOriginal(mContext, productUrl, R.drawable.img_defaultproduct_max, imgProduct);
        }
    }
}
