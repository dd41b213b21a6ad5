/*
 * Adapter that inflates item_boss_history for each HistoryData. It hands binding to
 * HistoryItemViewHolder, and a null holder skips the item.
 */
package com.pelrofen.zdao.enterprise.boss

import com.chad.library.adapter.base.BaseQuickAdapter
import com.pelrofen.zdao.R

class HistoryItemAdapter :
    BaseQuickAdapter<HistoryData, HistoryItemViewHolder>(R.layout.item_boss_history) {
    override fun convert(helper: HistoryItemViewHolder?, item: HistoryData?) {
        helper?.bind(item)
    }
}
