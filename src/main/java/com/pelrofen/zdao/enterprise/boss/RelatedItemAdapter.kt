/*
 * Adapts related-company groups to item_related_company rows, passing each item, the boss id and
 * the mode to RelateItemViewHolder.
 */
package com.pelrofen.zdao.enterprise.boss

import com.chad.library.adapter.base.BaseQuickAdapter
import com.pelrofen.zdao.R

class RelatedItemAdapter(
    private val bossId: String?,
    private val mode: Int
) : BaseQuickAdapter<BossInfo.RelatedCompany, RelateItemViewHolder>(R.layout.item_related_company) {
    override fun convert(helper: RelateItemViewHolder?, item: BossInfo.RelatedCompany?) {
        helper?.bind(item, bossId, mode)
    }
}
