/*
 * Renders each browse-history entry as a row of clickable name chips, one per `TimeLineList` item,
 * inside a `FlowLayoutPlus`. The row's bottom margin depends on whether the next entry shares its
 * `browseTime`. Tapping a chip opens the company or person detail screen and logs the tap through
 * `LogAgent`.
 */
package com.pelrofen.zdao.me.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pelrofen.logagent.LogAgent
import com.pelrofen.zdao.R
import com.pelrofen.zdao.enterprise.company.CompanyDetailActivity
import com.pelrofen.zdao.me.history.BrowseHistoryData
import com.pelrofen.zdao.me.history.TimeLineList
import com.pelrofen.zdao.persondetails.PersonDetailActivity
import com.pelrofen.zdao.util.CommonUtil
import com.pelrofen.zdao.view.FlowLayoutPlus

class BrowseHistoryAdapter :
    BaseQuickAdapter<BrowseHistoryData, BaseViewHolder>(R.layout.item_search_history) {

    override fun convert(
        helper: BaseViewHolder?,
        item: BrowseHistoryData?
    ) {
        val flowLayout = helper?.getView<FlowLayoutPlus>(R.id.flow_search_history)
        // `indexOf` finds the item by equality in `mData`. The range leaves out the last index, so
        // `it + 1` always exists, and the last row's margin is left untouched.
        mData.indexOf(item).let {
            if (it in 0 until mData.size - 1) {
                val nextItem = mData[it + 1]
                // 与下一项不在同一时间分组时加大底部间距
                val params = helper?.itemView?.layoutParams as ViewGroup.MarginLayoutParams
                // For example, if this entry's `browseTime` differs from the next one's, a 20dp
                // gap is added; if they are the same, the margin is 0.
                if (nextItem != null && !nextItem.browseTime.equals(item?.browseTime)) {
                    params.bottomMargin = CommonUtil.dp2px(20.0f)
                } else {
                    params.bottomMargin = CommonUtil.dp2px(0.0f)
                }
                helper!!.itemView.layoutParams = params
            }
        }
        // Rows are recycled, so the chips from an earlier bind are removed before new ones are
        // added.
        flowLayout?.removeAllViews()
        item?.timeLineList?.forEach { timeLineList ->
            val view = LayoutInflater.from(mContext)
                .inflate(
                    R.layout.item_search_single_word, null
                )
            val tvWord = view.findViewById<TextView>(R.id.tv_search_word)!!
            // An entry with a null name is inflated but never added to the layout.
            timeLineList.name?.let {
                tvWord.text = it
                flowLayout?.addView(view)
            }
            tvWord.setOnClickListener {
                // Types other than "company" and "person" open nothing, but the tap is still
                // logged.
                if (timeLineList.type == "company") {
                    CompanyDetailActivity.start(it.context, timeLineList.id)
                } else if (timeLineList.type == "person") {
                    PersonDetailActivity.start(
                        it.context,
                        timeLineList.id,
                        timeLineList.uType
                    )
                }
                onBrowseWordClicked(timeLineList)
            }
        }
    }

    private fun onBrowseWordClicked(item: TimeLineList) {
        logBrowseWordClick(item)
    }

    private fun logBrowseWordClick(item: TimeLineList) {
        // `word_type` is added only for the two known types; other types log just the word.
        val logJson = LogAgent.json().add("browse_word", item.name)
        if (item.type == "company") {
            logJson.add("word_type", "company_name")
        } else if (item.type == "person") {
            logJson.add("word_type", "person_name")
        }
        LogAgent.action(
            "browse_history_list",
            "click_browse_word",
            logJson.get()
        )
    }
}
