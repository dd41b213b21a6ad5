/*
 * Renders selectable red packet amounts, where the item type from RedPacketAmountItem.getItemType
 * decides whether the packet count label appears. Both types inflate the same layout. Type 0
 * (count 0 or 1) hides the count, and type 1 (any other count) shows it. Selection lives in the
 * item's isSelected flag and is only read here, so a caller restyles a row by changing the flag
 * and refreshing that row.
 */
package com.pelrofen.zdao.im.wallet.adapter

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pelrofen.zdao.R
import com.pelrofen.zdao.util.DisplayUtils
import java.util.ArrayList

class RedPacketAmountAdapter : BaseMultiItemQuickAdapter<RedPacketAmountItem, BaseViewHolder>(ArrayList<RedPacketAmountItem>()) {
    override fun convert(helper: BaseViewHolder?, item: RedPacketAmountItem?) {
        if (helper == null) return
        // Both texts are set even when the count is hidden; e.g. amount 5.0 and count 3 give "5.0
        // 元" and "3个红包".
        helper.setText(R.id.moneyTv, item?.amount.toString() + " 元")
        helper.setText(R.id.countTv, item?.count.toString() + "个红包")
        when (helper.itemViewType) {
            1 -> {
                helper.setVisible(R.id.countTv, true)
                // Selected styling is the same for both types; the types differ only in count
                // visibility and the unselected background drawable.
                if (item != null && item.isSelected) {
                    helper.setTextColor(R.id.moneyTv, DisplayUtils.getColor2(R.color.color_FF_4B_31))
                    helper.setTextColor(R.id.countTv, DisplayUtils.getColor2(R.color.color_FF_4B_31))
                    helper.itemView.setBackgroundResource(R.drawable.bg_rect_f05638_4)
                } else {
                    helper.setTextColor(R.id.moneyTv, DisplayUtils.getColor2(R.color.color_666666))
                    helper.setTextColor(R.id.countTv, DisplayUtils.getColor2(R.color.color_666666))
                    helper.itemView.setBackgroundResource(R.drawable.bg_rect_f5f5f5_4)
                }
            }
            0 -> {
                helper.setVisible(R.id.countTv, false)
                if (item != null && item.isSelected) {
                    helper.setTextColor(R.id.moneyTv, DisplayUtils.getColor2(R.color.color_FF_4B_31))
                    helper.setTextColor(R.id.countTv, DisplayUtils.getColor2(R.color.color_FF_4B_31))
                    helper.itemView.setBackgroundResource(R.drawable.bg_rect_f05638_4)
                } else {
                    helper.setTextColor(R.id.moneyTv, DisplayUtils.getColor2(R.color.color_666666))
                    helper.setTextColor(R.id.countTv, DisplayUtils.getColor2(R.color.color_666666))
                    helper.itemView.setBackgroundResource(R.drawable
                            .bg_rect_solid_ffffff_4dp)
                }
            }
        }
    }

    /**
     * These type numbers must match the values getItemType returns.
     */
    init {
        addItemType(1, R.layout.item_red_packet_amount)
        addItemType(0, R.layout.item_red_packet_amount)
    }
}
