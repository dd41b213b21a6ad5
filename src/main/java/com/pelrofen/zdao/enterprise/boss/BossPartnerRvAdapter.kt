/*
 * Adapter that inflates item_boss_partner for each business-associate item. It passes the item and
 * the fixed layoutType to PartnerViewHolder.bind.
 */
package com.pelrofen.zdao.enterprise.boss

import com.chad.library.adapter.base.BaseQuickAdapter
import com.pelrofen.zdao.R

class BossPartnerRvAdapter(private val layoutType: Int) :
    BaseQuickAdapter<BossInfo.BusinessAssociateItem, PartnerViewHolder>(R.layout.item_boss_partner) {
    override fun convert(helper: PartnerViewHolder?, item: BossInfo.BusinessAssociateItem?) {
        helper?.bind(item, layoutType)
    }
}
