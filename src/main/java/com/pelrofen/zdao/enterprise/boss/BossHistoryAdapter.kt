/*
 * Provides one vlayout row that lists five history categories for a boss, each paired with a count
 * from the stored HistoryDataCount. Callers set the statistics, company id and boss id through the
 * setters. These values are read only at bind time, so later changes appear on the next bind. Each
 * bind builds a fresh list in a fixed order and passes it, with both ids, to
 * BossHistoryViewHolder.
 */
package com.pelrofen.zdao.enterprise.boss

import android.view.LayoutInflater
import android.view.ViewGroup
import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.LayoutHelper
import com.alibaba.android.vlayout.layout.LinearLayoutHelper
import com.pelrofen.zdao.R
import com.pelrofen.zdao.util.CommonUtils

class BossHistoryAdapter : DelegateAdapter.Adapter<BossHistoryViewHolder>() {


    private var statistics: BossInfo.HistoryDataCount?=null
    private var bossId: String? = null
    private var companyId: String? = null

    override fun onCreateLayoutHelper(): LayoutHelper {
        return LinearLayoutHelper().apply {
            setMarginTop(CommonUtils.dp2px(10f))
        }
    }

    /**
     * The list is rebuilt on every bind. When statistics is null every count is null, and the
     * holder then ignores clicks on all five entries.
     */
    override fun onBindViewHolder(holder: BossHistoryViewHolder, position: Int) {
        holder.bindTitle()
        val arr = mutableListOf<HistoryData>()
        // These key strings must match the when branches in BossHistoryViewHolder, which route
        // clicks and choose log codes by key.
        arr.add(HistoryData("legalp_enter", R.string.former_legal_person, statistics?.oldLegalPersonEnter, R.string.icon_font_ic_formerly_legal_person))
        arr.add(HistoryData("senior_exe_enter", R.string.former_top_manager, statistics?.oldSeniorExecutiveEnter, R.string.icon_font_ic_formerly_top_manager))
        arr.add(HistoryData("work_enter", R.string.former_work, statistics?.oldWorkEnter, R.string.icon_font_ic_formerly_job))
        arr.add(HistoryData("business_associate", R.string.former_partner, statistics?.oldBusinessAssociate, R.string.icon_font_ic_formerly_partner))
        arr.add(HistoryData("invest_enter", R.string.former_investment, statistics?.oldInvestEnter, R.string.icon_font_ic_formerly_investment))
        holder.bindItems(companyId, bossId, arr)
    }

    override fun getItemCount(): Int {
        return 1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BossHistoryViewHolder {
        val itemView =
            LayoutInflater.from(parent.context).inflate(R.layout.item_boss_recyclerview, parent, false)
        return BossHistoryViewHolder(itemView)
    }

    fun setStatistics(historyDataCount: BossInfo.HistoryDataCount?) {
        this.statistics = historyDataCount
    }

    fun setCompanyId(companyId: String?) {
        this.companyId = companyId
    }

    fun setBossId(bossId: String?) {
        this.bossId = bossId
    }
}
