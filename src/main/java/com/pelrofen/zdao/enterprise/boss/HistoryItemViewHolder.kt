/*
 * Shows one history row: an icon-font glyph, a label and an optional count. A null item leaves the
 * views as they are.
 */
package com.pelrofen.zdao.enterprise.boss

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.pelrofen.zdao.R
import com.pelrofen.zdao.util.CommonUtils
import com.pelrofen.zdao.view.IconFontTextView

/**
 * 显示一条历史记录
 */
class HistoryItemViewHolder(itemView: View) : BaseViewHolder(itemView) {
    private val iconView: IconFontTextView? = itemView.findViewById(R.id.icon_history)
    private val historyView: TextView? = itemView.findViewById(R.id.tv_history)
    private val countView: TextView? = itemView.findViewById(R.id.tv_count)

    fun bind(item: HistoryData?) {
        item?.let {
            iconView?.setText(item.icon)
            // A null or zero count hides the count view and colours the icon color_999999. Any
            // other count shows the view and colours the icon color_576b95.
            if (item.count == null || item.count == 0) {
                countView?.visibility = View.GONE
                iconView?.setTextColor(CommonUtils.getColor(R.color.color_999999))
            } else {
                countView?.visibility = View.VISIBLE
                iconView?.setTextColor(CommonUtils.getColor(R.color.color_576b95))
            }
            // The text is set in both branches. When the count is null or zero the view is hidden,
            // so the text is not seen.
            countView?.text = item.count.toString()
            historyView?.setText(item.value)
        }
    }
}
