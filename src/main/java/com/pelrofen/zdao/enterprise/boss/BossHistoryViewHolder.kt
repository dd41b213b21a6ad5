/*
 * Shows a titled four-column grid of history entries for a boss and routes taps on them. bindTitle
 * sets the heading. bindItems installs a grid layout manager, a one-pixel divider and a new
 * HistoryItemAdapter, then attaches a click listener that captures the ids and the item list
 * passed in. A tap opens a web page or BusinessPartnerActivity, chosen by the entry's key, and
 * then logs the click with a numeric related_type. The show-all and more views are hidden once at
 * construction and are never shown by this class.
 */
package com.pelrofen.zdao.enterprise.boss

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.pelrofen.logagent.LogAgent
import com.pelrofen.zdao.R
import com.pelrofen.zdao.api.retrofit.ApiClient
import com.pelrofen.zdao.enterprise.company.BusinessPartnerActivity
import com.pelrofen.zdao.util.CommonUtils
import com.pelrofen.zdao.view.decoration.GridSpaceDecoration

class BossHistoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val recyclerView = itemView.findViewById<RecyclerView>(R.id.recycler_view)
    private val titleView = itemView.findViewById<TextView>(R.id.tv_title)
    private val showAllView = itemView.findViewById<View>(R.id.tv_show_all)?.apply {
        visibility = View.GONE
    }
    private val moreView = itemView.findViewById<View>(R.id.iftv_right)?.apply {
        visibility = View.GONE
    }


    fun bindTitle() {
        titleView?.run {
            text = CommonUtils.getString(R.string.boss_history)
        }
    }

    /**
     * Sets the layout manager and adapter on every call, and the decoration only once. addItemDecoration adds one
     * more decoration each time it is called.
     */
    fun bindItems(companyId: String?, bossId: String?, items: List<HistoryData>) {
        recyclerView?.run {
            layoutManager =
             androidx.recyclerview.widget.GridLayoutManager(itemView.context, 4)
        }
        // A fresh adapter on each call replaces whatever the RecyclerView held, so earlier data
        // and listeners are dropped.
        val adapter = HistoryItemAdapter()
        val builder = GridSpaceDecoration.Builder(itemView.context).apply {
            color(CommonUtils.getColor(R.color.color_E9E9E9))
            widthPx(1f)
            strokeWidthPx(1f)
            paddingSize(20)
            isNeedHead(false)
        }
        recyclerView?.takeIf { it.itemDecorationCount == 0 }?.addItemDecoration(builder.build())
        recyclerView?.adapter = adapter
        adapter.setNewData(items)
        adapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
               // This reads from the list passed to this call, not from the adapter, so the
               // position must index the same list that was given to setNewData.
               val item =  items.get(position)
                // Entries without a count or with a zero count are not clickable
                if(item.count == null || item.count == 0){
                    return
                }
                // Each web branch passes bossId and 1 to its URL builder. The business_associate
                // branch instead opens the partner screen with 1, bossId and companyId.
                when (item.key) {
                    "legalp_enter" -> {
                        CommonUtils.openWebUrl(
                            itemView.context,
                            ApiClient.UrlConfig.getBeLegalPersonUrl(
                                bossId,
                                1
                            )
                        )
                    }
                    "senior_exe_enter" -> {
                        CommonUtils.openWebUrl(
                            itemView.context,
                            ApiClient.UrlConfig.getBeExecutiveUrl(
                                bossId,
                                1
                            )
                        )
                    }
                    "work_enter" -> {
                        CommonUtils.openWebUrl(
                            itemView.context,
                            ApiClient.UrlConfig.getOtherServeUrl(
                                bossId,
                                1
                            )
                        )
                    }
                    "business_associate" -> {
                        BusinessPartnerActivity.start(
                            itemView.context,
                            1,
                            bossId,
                            companyId)
                    }
                    "invest_enter" -> {
                        CommonUtils.openWebUrl(
                            itemView.context,
                            ApiClient.UrlConfig.getOutwardInvestUrl(
                                bossId,
                                1
                            )
                        )
                    }
                    else -> {
                        // An unrecognized key shows an error toast, but the click is still logged
                        // below with related_type 0.
                        CommonUtils.showToast(R.string.handle_error)
                    }
                }
                // Logging runs after navigation and only for entries with a non-zero count,
                // because the earlier return skips both.
                LogAgent.action(
                    "boss_detail", "click_boss_history_info", LogAgent.json().add("boss_cp_id", bossId)
                        .add("related_type", parseType(item.key))
                        .get()
                )
            }
        })
    }

    /**
     * Maps each history key to the code logged as related_type; for example, work_enter gives 3.
     * Null or unknown keys give 0.
     */
    private fun parseType(it: String?): Int {
        return when(it){
            "legalp_enter"-> 1
            "senior_exe_enter"-> 2
            "work_enter"-> 3
            "business_associate"-> 4
            "invest_enter"-> 5
            else -> 0
        }
    }
}
