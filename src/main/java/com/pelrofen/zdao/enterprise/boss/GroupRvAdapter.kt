/*
 * Adapter that inflates item_boss_group for each group entry. It leaves all view filling to
 * GroupItemViewHolder.bind.
 */
package com.pelrofen.zdao.enterprise.boss

import com.chad.library.adapter.base.BaseQuickAdapter
import com.pelrofen.zdao.R

class GroupRvAdapter : BaseQuickAdapter<BossInfo.GroupInfo, GroupItemViewHolder>(
    R.layout.item_boss_group
) {
    override fun convert(helper: GroupItemViewHolder?, item: BossInfo.GroupInfo?) {
        helper?.bind(item)
    }
}
