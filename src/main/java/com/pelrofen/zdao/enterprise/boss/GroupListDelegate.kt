/*
 * Supplies one vlayout section card for the groups the boss's company belongs to, drawn by
 * GroupViewHolder from the shared boss card layout. Setters only store the list, boss id and mode
 * and never notify. Binding sets the fixed title first and then passes the data over.
 */
package com.pelrofen.zdao.enterprise.boss

import android.view.LayoutInflater
import android.view.ViewGroup
import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.LayoutHelper
import com.pelrofen.zdao.R
import com.pelrofen.zdao.util.CommonUtils

/**
 * 所属集团
 */
class GroupListDelegate : DelegateAdapter.Adapter<GroupViewHolder>() {
    private var items: List<BossInfo.GroupInfo>? = null
    private var bossId: String? = null
    private var mode = 0

    override fun onCreateLayoutHelper(): LayoutHelper {
        val helper = com.alibaba.android.vlayout.layout.LinearLayoutHelper()
        helper.setMarginTop(CommonUtils.dp2px(10f))
        return helper
    }

    override fun onBindViewHolder(holder: GroupViewHolder, position: Int) {
        holder.bindTitle()
        holder.bind(items, bossId, mode)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GroupViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_boss_recyclerview, parent, false)
        return GroupViewHolder(view)
    }

    override fun getItemCount(): Int {
        // Unlike the beneficiary cards, visibility follows the list size, so an empty or null list
        // hides the section.
        return if ((items?.size ?: 0) > 0) 1 else 0
    }

    fun setItems(items: List<BossInfo.GroupInfo>?) {
        this.items = items
    }

    fun setMode(mode: Int) {
        this.mode = mode
    }

    fun setBossId(bossId: String?) {
        this.bossId = bossId
    }
}
