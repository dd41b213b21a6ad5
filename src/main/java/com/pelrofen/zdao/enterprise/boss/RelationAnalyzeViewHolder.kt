/*
 * Binds the relation-analysis card: the title comes from a string resource, and two clickable
 * views each open a web map for the boss when the relation type is 0. For any other type they show
 * VipConstraintDialog's boss-detail limit instead. Every click is logged under boss_detail with
 * the boss id and a relationship_type of "1" for the relationship map or "2" for the equity map,
 * whatever the type.
 */
package com.pelrofen.zdao.enterprise.boss

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pelrofen.logagent.LogAgent
import com.pelrofen.zdao.R
import com.pelrofen.zdao.api.retrofit.ApiClient
import com.pelrofen.zdao.util.CommonUtils
import com.pelrofen.zdao.view.dialog.VipConstraintDialog

class RelationAnalyzeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * The views are looked up as nullable, so a layout without one of these ids simply gets no
     * title or no listener for that view.
     */
    private val titleView: TextView? = itemView.findViewById(R.id.tv_title)
    private val relationView: View? = itemView.findViewById(R.id.iv_boss_relation)
    private val shareholderView: View? = itemView.findViewById(R.id.iv_share_holder)

    fun bindActions(bossId: String?, relationType: Int) {
        // The listener captures bossId and relationType as they are at this bind; rebinding
        // replaces it.
        relationView?.setOnClickListener {
            if (relationType == 0) {
                CommonUtils.openUrl(
                    itemView.context,
                    ApiClient.UrlConfig.getPersonRelationshipMapUrl(bossId)
                )
            } else {
                VipConstraintDialog.showBossDetailLimit(itemView.context, 2, 1000)
            }
            LogAgent.action(
                "boss_detail",
                "click_relationship_analysis",
                LogAgent.json().add("boss_cp_id", bossId).add("relationship_type", "1").get()
            )
        }

        shareholderView?.setOnClickListener {
            if (relationType == 0) {
                CommonUtils.openUrl(
                    itemView.context,
                    ApiClient.UrlConfig.getEquityRelationshipMapUrl(bossId)
                )
            } else {
                VipConstraintDialog.showBossDetailLimit(itemView.context, 2, 1000)
            }
            LogAgent.action(
                "boss_detail",
                "click_relationship_analysis",
                LogAgent.json().add("boss_cp_id", bossId).add("relationship_type", "2").get()
            )
        }
    }

    fun bindTitle() {
        titleView?.text = CommonUtils.getString(R.string.relation_analyze)
    }
}
