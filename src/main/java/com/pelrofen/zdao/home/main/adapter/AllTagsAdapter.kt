package com.pelrofen.zdao.home.main.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pelrofen.zdao.R
import com.pelrofen.zdao.db.entity.BusinessTag
import com.pelrofen.zdao.util.CommonUtils

/**
 *  描述: 所有标签adapter
 */
class AllTagsAdapter : BaseQuickAdapter<BusinessTag, BaseViewHolder>(R.layout.item_all_tags) {
    /**
     *  Implement this method and use the helper to adapt the view to the given item.
     *
     *  @param helper A fully initialized helper.
     *  @param item The item that needs to be displayed.
     */
    override fun convert(helper: BaseViewHolder?, item: BusinessTag?) {
        // Items or holders passed as null are skipped, so nothing is bound for them.
        item ?: return
        helper ?: return
        helper.setText(R.id.tv_tag, CommonUtils.getStringRes(R.string.single_tag, item.name))
        // Registers tv_tag as a child click target, so the adapter's child-click listener gets tag
        // taps instead of the item click.
        helper.addOnClickListener(R.id.tv_tag)
    }
}
