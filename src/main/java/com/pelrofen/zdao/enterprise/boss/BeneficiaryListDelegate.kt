/*
 * Supplies one vlayout section card that lists the boss's business associates, drawn by
 * BossPartnerViewHolder from the shared boss card layout. Setters store the list, boss id, company
 * name and mode without notifying, so changes appear on the next bind. Binding sends the whole
 * list to the header and at most its first ten entries to the partner row.
 */
package com.pelrofen.zdao.enterprise.boss

import android.view.LayoutInflater
import android.view.ViewGroup
import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.LayoutHelper
import com.pelrofen.zdao.R
import com.pelrofen.zdao.util.CommonUtils

class BeneficiaryListDelegate : DelegateAdapter.Adapter<BossPartnerViewHolder>() {
    private var beneficiaries: BossInfo.BusinessAssociateList? = null
    private var bossId: String? = null
    private var companyName: String? = null
    private var mode = 0

    override fun onCreateLayoutHelper(): LayoutHelper {
        val helper = com.alibaba.android.vlayout.layout.LinearLayoutHelper()
        helper.setMarginTop(CommonUtils.dp2px(10f))
        return helper
    }

    override fun onBindViewHolder(holder: BossPartnerViewHolder, position: Int) {
        holder.bindHeader(beneficiaries, bossId, companyName, mode)
        // 最多显示前 10 条
        val partnerList =
            if ((beneficiaries?.businessAssociates?.size ?: 0) > 0) {
                // subList gives a view of the first min(10, size) entries. For example, 25
                // associates give indices 0 to 9 and 4 associates give all four; an empty or null
                // list passes null instead.
                beneficiaries?.businessAssociates?.subList(
                    0, kotlin.math.min(10, beneficiaries!!.businessAssociates!!.size)
                )
            } else {
                null
            }
        holder.bindPartners(partnerList, bossId, mode)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BossPartnerViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_boss_recyclerview, parent, false)
        return BossPartnerViewHolder(view)
    }

    override fun getItemCount(): Int {
        // Visibility follows total, not the list size. A positive total with an empty list still
        // shows the card, with a null partner list.
        return if ((beneficiaries?.total ?: 0) > 0) 1 else 0
    }

    fun setBeneficiaries(businessAssociateList: BossInfo.BusinessAssociateList?) {
        beneficiaries = businessAssociateList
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
