/*
 * Shows a boss's related companies as one vlayout row with a 10dp top margin. The caller supplies
 * the list, boss id and type through the setters. On bind, only companies whose total is above
 * zero are passed, together with the id and type, to BossRelatedViewHolder.
 */
package com.pelrofen.zdao.enterprise.boss

import android.view.LayoutInflater
import android.view.ViewGroup
import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.LayoutHelper
import com.pelrofen.zdao.R
import com.pelrofen.zdao.util.CommonUtils

class BossListAdapter : DelegateAdapter.Adapter<BossRelatedViewHolder>() {
    private var items = listOf<BossInfo.RelatedCompany>()
    private var bossId: String? = null
    private var bossType = 0

    fun setBossType(bossType: Int) {
        this.bossType = bossType
    }

    fun setBossId(bossId: String?) {
        this.bossId = bossId
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BossRelatedViewHolder {
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_boss_recyclerview, parent, false)
        // Padding is 15dp left and right, none on top and 10dp at the bottom. It is set after
        // inflation, so it replaces whatever padding the layout declares.
        v.setPadding(
            CommonUtils.dp2px(15f), CommonUtils.dp2px(0f), CommonUtils.dp2px(15f),
            CommonUtils.dp2px(10f)
        )
        return BossRelatedViewHolder(v)
    }

    override fun onBindViewHolder(holder: BossRelatedViewHolder, position: Int) {
        holder.bindTitle()
        // The filter runs on every bind, so a list changed through setItems is re-filtered the
        // next time the row is bound.
        val relationCompanies: MutableList<BossInfo.RelatedCompany> = ArrayList()
        if (items.isNotEmpty()) {
            for (relatedCompany in items) {
                if (relatedCompany.total > 0) {
                    relationCompanies.add(relatedCompany)
                }
            }
        }
        holder.bindRelated(relationCompanies, bossId, bossType)
    }

    fun setItems(companies: List<BossInfo.RelatedCompany>) {
        items = companies
    }

    override fun getItemCount(): Int {
        // The count uses the unfiltered list, so a list whose companies all have total 0 still
        // yields one row, bound with an empty list.
        return if (items.isNotEmpty()) 1 else 0
    }

    override fun onCreateLayoutHelper(): LayoutHelper {
        return com.alibaba.android.vlayout.layout.LinearLayoutHelper().apply {
            setMarginTop(CommonUtils.dp2px(10f))
        }
    }
}
