/*
 * Always supplies exactly one vlayout row for the relation-analysis entry, with a 10dp top margin.
 * The boss id and relation type set beforehand go to RelationAnalyzeViewHolder on bind, where they
 * decide what each click does.
 */
package com.pelrofen.zdao.enterprise.boss

import android.view.LayoutInflater
import android.view.ViewGroup
import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.LayoutHelper
import com.pelrofen.zdao.R
import com.pelrofen.zdao.util.CommonUtils

class RelationAnalyzeAdapter : DelegateAdapter.Adapter<RelationAnalyzeViewHolder>() {
    private var bossId: String? = null
    private var relationType: Int = 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RelationAnalyzeViewHolder {
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_relation_analyze, parent, false)
        return RelationAnalyzeViewHolder(v)
    }

    override fun onBindViewHolder(holder: RelationAnalyzeViewHolder, position: Int) {
        holder.bindTitle()
        // Both values are read at bind time, so setters called later take effect only once the row
        // is bound again.
        holder.bindActions(bossId, relationType)
    }

    override fun getItemCount(): Int {
        return 1
    }

    fun setRelationType(relationType: Int) {
        this.relationType = relationType
    }

    fun setBossId(bossId: String?) {
        this.bossId = bossId
    }

    override fun onCreateLayoutHelper(): LayoutHelper {
        return com.alibaba.android.vlayout.layout.LinearLayoutHelper().apply { setMarginTop(CommonUtils.dp2px(10f)) }
    }
}
