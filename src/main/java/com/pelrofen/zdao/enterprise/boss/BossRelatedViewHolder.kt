/*
 * Shows the related-companies section of a boss page as a three-column grid and routes taps on its
 * entries. bindTitle sets the heading. bindRelated installs the grid layout manager, a new
 * RelatedItemAdapter built with the boss id and mode, the spacing decoration, the data and a click
 * listener. A tap is logged first; then, when mode is 0, it opens a web page chosen by the entry's
 * key, and any other mode shows a VIP limit dialog instead. The show-all and more views are hidden
 * at construction and are not shown again by this class.
 */
package com.pelrofen.zdao.enterprise.boss

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.pelrofen.logagent.LogAgent
import com.pelrofen.zdao.R
import com.pelrofen.zdao.api.retrofit.ApiClient
import com.pelrofen.zdao.enterprise.looking.GridSpacingItemDecoration
import com.pelrofen.zdao.util.CommonUtils
import com.pelrofen.zdao.view.dialog.VipConstraintDialog

class BossRelatedViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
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
            text = CommonUtils.getString(R.string.related_companies)
        }
    }

    /**
     * This can be called repeatedly. Each call replaces the layout manager, the adapter and the
     * click listener.
     */
    fun bindRelated(items: List<BossInfo.RelatedCompany>?, bossId: String?, mode:Int) {
        recyclerView?.run {
            layoutManager =
                GridLayoutManager(itemView.context, 3)
        }
        val relatedAdapter = RelatedItemAdapter(bossId,mode)
        recyclerView?.adapter = relatedAdapter
        val gap = CommonUtils.dp2px(5f)
        // Columns match the three-span GridLayoutManager. The gap is 5dp with no outer edge
        // spacing. It is added only while the grid has no decoration yet.
        val spacingItemDecoration = GridSpacingItemDecoration(3, gap, false)
        recyclerView?.run {
            if (itemDecorationCount == 0) addItemDecoration(spacingItemDecoration)
        }
        relatedAdapter.setNewData(items)
        relatedAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // A null item or key falls back to an empty string, which logs related_type 0 and,
                // in mode 0, reaches the error toast.
                val item = relatedAdapter.getItem(position)
                val key = item?.key?:""
                // Logging happens before the mode check, so taps are recorded even when the VIP
                // dialog blocks navigation.
                LogAgent.action(
                    "boss_detail",
                    "click_related_company",
                    LogAgent.json().add("boss_cp_id", bossId).add("related_type", parseType(key))
                        .get()
                )
                if (mode != 0){
                    VipConstraintDialog.showBossDetailLimit(this@BossRelatedViewHolder.itemView.context, 2, 1000)
                    return
                }
                // Branches whose URL builder takes a second argument pass 0, where the history
                // section passes 1 for the same keys. getBeShareholderUrl and
                // getActuallyControlUrl take only the boss id.
                when (key) {
                    "stockholder_enter" -> {
                        CommonUtils.openWebUrl(
                            itemView.context,
                            ApiClient.UrlConfig.getBeShareholderUrl(
                                bossId
                            )
                        )
                    }
                    "legalp_enter" -> {
                        CommonUtils.openWebUrl(
                            itemView.context,
                            ApiClient.UrlConfig.getBeLegalPersonUrl(
                                bossId,
                                0
                            )
                        )
                    }
                    "senior_exe_enter" -> {
                        CommonUtils.openWebUrl(
                            itemView.context,
                            ApiClient.UrlConfig.getBeExecutiveUrl(
                                bossId,
                                0
                            )
                        )
                    }
                    "work_enter" -> {
                        CommonUtils.openWebUrl(
                            itemView.context,
                            ApiClient.UrlConfig.getOtherServeUrl(
                                bossId,
                                0
                            )
                        )
                    }
                    "control_enter_tb" -> {
                        CommonUtils.openWebUrl(
                            itemView.context,
                            ApiClient.UrlConfig.getActuallyControlUrl(
                                bossId
                            )
                        )
                    }
                    "invest_enter" -> {
                        CommonUtils.openWebUrl(
                            itemView.context,
                            ApiClient.UrlConfig.getOutwardInvestUrl(
                                bossId,
                                0
                            )
                        )
                    }
                    else -> {
                        // Any key outside the six handled here ends up in this branch, after the
                        // click has already been logged.
                        CommonUtils.showToast(R.string.handle_error)
                    }
                }

            }
        })
    }

    /**
     * Maps related keys to the logged related_type. These codes differ from the history section's;
     * for example, work_enter gives 5 here but 3 there. Unknown keys give 0.
     */
    private fun parseType(it: String?): Int {
        return when (it) {
            "invest_enter" -> 6
            "stockholder_enter" -> 2
            "legalp_enter" -> 1
            "senior_exe_enter" -> 3
            "work_enter" -> 5
            "control_enter_tb" -> 4
            else -> 0
        }
    }
}
