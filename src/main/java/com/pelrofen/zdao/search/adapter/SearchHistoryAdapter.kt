/*
 * Renders each history group as a flow layout of keyword labels, rebuilding the labels on every
 * bind. Tapping a label logs a click event carrying the word, then opens SearchActivity with that
 * word and the type "company".
 */
package com.pelrofen.zdao.search.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pelrofen.logagent.LogAgent
import com.pelrofen.zdao.R
import com.pelrofen.zdao.search.SearchActivity
import com.pelrofen.zdao.search.entity.SearchHistoryEntity
import com.pelrofen.zdao.view.FlowLayoutPlus

class SearchHistoryAdapter : BaseQuickAdapter<SearchHistoryEntity.HistoryGroup, BaseViewHolder>(
    R.layout.item_search_history
) {

    override fun convert(helper: BaseViewHolder?, item: SearchHistoryEntity.HistoryGroup?) {
        val layoutSearchHistory: ViewGroup? = helper?.getView<FlowLayoutPlus>(R.id.flow_search_history)
        // Clearing first matters because a recycled holder still holds the previous group's
        // labels, and without it labels would pile up across binds.
        layoutSearchHistory?.removeAllViews()
        // A null item stops here after the clear, leaving the flow layout empty.
        val list: MutableList<String> = item?.keywordList ?: return
        for (index in list.indices) {
            val labelView: View =
                LayoutInflater.from(mContext).inflate(R.layout.item_search_single_word, null)
            val textView: TextView = labelView.findViewById<TextView>(R.id.tv_search_word)!!
            textView.text = list[index].toString()
            // The listener reads the word back from the TextView at click time rather than
            // capturing list[index], so the logged word and the searched word are the shown text.
            textView.setOnClickListener { view: View? ->
                LogAgent.action(
                    "search_history_list",
                    "click_search_history",
                    LogAgent.json().add("search_word", textView.text.toString()).get()
                )
                SearchActivity.startWithType(
                    textView.context,
                    textView.text.toString(),
                    "company"
                )
            }
            layoutSearchHistory?.addView(labelView)
        }
    }
}
