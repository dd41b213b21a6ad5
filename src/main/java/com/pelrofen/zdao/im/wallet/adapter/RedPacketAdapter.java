/*
 * Binds each goods item to one list row: the price goes into the amount text, and a checked item's
 * row is disabled so it stops taking clicks.
 */
package com.pelrofen.zdao.im.wallet.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelrofen.zdao.R;
import com.pelrofen.zdao.search.entity.GoodsInfoEntity;

import java.util.List;

public class RedPacketAdapter extends BaseQuickAdapter<GoodsInfoEntity.GoodItem, BaseViewHolder> {

    public RedPacketAdapter(int layoutResId, List<GoodsInfoEntity.GoodItem> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GoodsInfoEntity.GoodItem item) {
        // A null item leaves the recycled row showing whatever it last held.
        if (item == null) {
            return;
        }
        helper.setText(R.id.tv_amount, item.getPrice());
        helper.itemView.setEnabled(!item.isChecked());
    }
}
