/*
 * Renders a list of page ranges as labels, drawing the one whose page equals selectedPage with the
 * selected text color and stroked background and every other label with the plain grey style.
 */
package com.pelrofen.zdao.search.adapter

import android.graphics.Color
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pelrofen.zdao.R

class ResultRangeAdapter(
    list: MutableList<ItemRange> = mutableListOf(),
    private var selectedPage: Int = 0
) : BaseQuickAdapter<ResultRangeAdapter.ItemRange, BaseViewHolder>(
    R.layout.item_search_result_range,
    list
) {

    override fun convert(helper: BaseViewHolder?, item: ItemRange) {
        helper?.run {
            val textView = getView<TextView>(R.id.tvRange)
            if (item.page == selectedPage) {
                textView.setTextColor(Color.parseColor("#0077FF"))
                textView.setBackgroundResource(R.drawable.bg_stroke_0077ff_2dp)
            } else {
                textView.setTextColor(Color.parseColor("#666666"))
                textView.setBackgroundResource(R.drawable.bg_f5f6f7_2dp)
            }
            textView.text = item.range
        }
    }

    /**
     * Only stores the new page; rows already on screen keep their old styling until the caller
     * triggers a rebind, for example with notifyDataSetChanged.
     */
    fun updateSelectedPage(page: Int) {
        selectedPage = page
    }

    data class ItemRange(val page: Int = 0, val range: String? = null)
}
