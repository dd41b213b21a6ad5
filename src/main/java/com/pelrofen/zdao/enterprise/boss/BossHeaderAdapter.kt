/*
 * Feeds one header row into a vlayout DelegateAdapter, placed by a LinearLayoutHelper with a 10dp
 * bottom margin. setEntity only stores the BossInfo. Each bind hands the stored value, possibly
 * null, to BossHeaderViewHolder, so a change shows only after the next bind.
 */
package com.pelrofen.zdao.enterprise.boss

import android.view.LayoutInflater
import android.view.ViewGroup
import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.LayoutHelper
import com.alibaba.android.vlayout.layout.LinearLayoutHelper
import com.pelrofen.zdao.R
import com.pelrofen.zdao.util.CommonUtils

class BossHeaderAdapter : DelegateAdapter.Adapter<BossHeaderViewHolder>() {
    private var entity: BossInfo? = null
    override fun onCreateLayoutHelper(): LayoutHelper {
        val linearLayoutHelper = LinearLayoutHelper()
        linearLayoutHelper.setMarginBottom(CommonUtils.dp2px(10f))
        return linearLayoutHelper
    }

    override fun onBindViewHolder(viewHolder: BossHeaderViewHolder, position: Int) {
        viewHolder.bind(entity)
    }

    override fun getItemCount(): Int {
        // There is always one row, even before any entity is set, and the holder then shows empty
        // fields.
        return 1
    }

    fun setEntity(entity: BossInfo?) {
        this.entity = entity
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BossHeaderViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_boss_header, parent, false)
        return BossHeaderViewHolder(itemView)
    }
}
