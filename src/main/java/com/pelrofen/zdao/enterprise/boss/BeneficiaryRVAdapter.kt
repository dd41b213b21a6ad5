/*
 * RecyclerView adapter that inflates item_boss_partner for each company beneficiary. It hands the
 * item and the fixed layoutType to BeneficiaryViewHolder.bind, which decides whether the company
 * name is masked.
 */
package com.pelrofen.zdao.enterprise.boss

import com.chad.library.adapter.base.BaseQuickAdapter
import com.pelrofen.zdao.R

class BeneficiaryRVAdapter(private val layoutType: Int) :
    BaseQuickAdapter<BossInfo.CompanyBeneficiary, BeneficiaryViewHolder>(
        R.layout.item_boss_partner
    ) {
    override fun convert(helper: BeneficiaryViewHolder?, item: BossInfo.CompanyBeneficiary?) {
        helper?.bind(item, layoutType)
    }
}
