/*
 * Handles taps on call history rows. It reads the record at the tapped position from the adapter
 * given at construction, dials that record's phoneNumber with the activity as context, and then
 * logs a click event that carries the record's eId as company_id.
 */
package com.pelrofen.zdao.me.activity

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pelrofen.logagent.LogAgent
import com.pelrofen.zdao.me.adapter.CallHistoryAdapter
import com.pelrofen.zdao.search.entity.CallHistoryData
import com.pelrofen.zdao.util.CommonUtil

class CallHistoryItemClickListener(private val adapter:CallHistoryAdapter, private val activity:CallHistoryActivity,recyclerView: RecyclerView)  : BaseQuickAdapter.OnItemClickListener {
    override fun onItemClick(quickAdapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
        // The item is cast to CallHistoryData, so any other item type throws ClassCastException
        // here.
        val data = adapter.getItem(position) as CallHistoryData
        CommonUtil.callPhone(activity,data.phoneNumber)
        LogAgent.action(
            "call_history_list",
            "click_contact_dialnumber",
            LogAgent.json().add("company_id", data.eId).get()
        )
    }

}
