/*
 * Supplies one vlayout section card for the actual beneficiaries of the boss's companies. The
 * owner stores the summary, boss id, company name and mode through the setters, and
 * onBindViewHolder passes them to BeneficiaryViewHolder2 for the header and the horizontal list.
 * The setters only assign fields and never notify, so new values appear on the next bind.
 */
package com.pelrofen.zdao.enterprise.boss

import android.view.LayoutInflater
import android.view.ViewGroup
import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.LayoutHelper
import com.pelrofen.zdao.R
import com.pelrofen.zdao.util.CommonUtils

/**
 * 任职企业实际受益人
 */
class BeneficiaryDelegate : DelegateAdapter.Adapter<BeneficiaryViewHolder2>() {
    private var summary: BossInfo.CompanyBeneficiaryList? = null
    private var bossId: String? = null
    private var companyName: String? = null
    private var mode = 0

    override fun onCreateLayoutHelper(): LayoutHelper {
        val helper = com.alibaba.android.vlayout.layout.LinearLayoutHelper()
        helper.setMarginTop(CommonUtils.dp2px(10f))
        return helper
    }

    override fun onBindViewHolder(holder: BeneficiaryViewHolder2, position: Int) {
        holder.bindHeader(summary, bossId, companyName, mode)
        holder.bindBeneficiaries(summary?.beneficiaries, bossId, mode)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BeneficiaryViewHolder2 {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_boss_recyclerview, parent, false)
        return BeneficiaryViewHolder2(view)
    }

    override fun getItemCount(): Int {
        // The card exists only when the reported total is above zero. A null summary or a total of
        // 0 leaves the section empty, whatever the beneficiaries list holds.
        return if ((summary?.total ?: 0) > 0) 1 else 0
    }

    fun setSummary(summary: BossInfo.CompanyBeneficiaryList?) {
        this.summary = summary
    }

    fun setMode(mode: Int) {
        this.mode = mode
    }

    fun setCompanyName(companyName: String?) {
        this.companyName = companyName
    }

    fun setBossId(bossId: String?) {
        this.bossId = bossId
    }
}
