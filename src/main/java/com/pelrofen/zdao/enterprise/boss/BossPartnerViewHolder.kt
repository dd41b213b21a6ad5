/*
 * Renders the business partner section of a boss page: a horizontal list of partners and a header
 * whose title carries the total count. bindPartners and bindHeader are independent, and each takes
 * a layout type. With 0, taps open the partner's boss detail or the full partner list; any other
 * value shows a VIP limit dialog instead. Every tap, allowed or not, is logged with the boss id.
 */
package com.pelrofen.zdao.enterprise.boss

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.pelrofen.logagent.LogAgent
import com.pelrofen.zdao.R
import com.pelrofen.zdao.enterprise.company.BusinessPartnerActivity
import com.pelrofen.zdao.view.dialog.VipConstraintDialog

class BossPartnerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val recyclerView = itemView.findViewById<RecyclerView>(R.id.recycler_view)
    private val titleView = itemView.findViewById<TextView>(R.id.tv_title)
    private val showAllView = itemView.findViewById<View>(R.id.tv_show_all)
    private val moreView = itemView.findViewById<View>(R.id.iftv_right)

    /**
     * Every call sets a new horizontal LinearLayoutManager and a new BossPartnerRvAdapter,
     * replacing any previous adapter and its click listener.
     */
    fun bindPartners(items: List<BossInfo.BusinessAssociateItem>?, bossId: String?, layoutType:Int) {
        recyclerView?.run {
            layoutManager =
                LinearLayoutManager(itemView.context, LinearLayoutManager.HORIZONTAL, false)
        }
        val partnerAdapter = BossPartnerRvAdapter(layoutType)
        recyclerView?.adapter = partnerAdapter
        partnerAdapter.setNewData(items)
        partnerAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // This reads from the adapter's own data rather than from the nullable items
                // argument.
                val item = partnerAdapter.data[position]
                if(layoutType == 0) {
                    BossDetailActivity.start(
                        view.context,
                        item.personId,
                        item.businessAssociateName
                    )
                }else{
                    VipConstraintDialog.showBossDetailLimit(this@BossPartnerViewHolder.itemView.context, 2, 1000)
                }
                LogAgent.action(
                    "boss_detail",
                    "click_partner",
                    LogAgent.json().add("boss_cp_id", bossId)
                        .add("partner_cp_id", item.personId).get()
                )
            }
        })
    }

    fun bindHeader(
        list: BossInfo.BusinessAssociateList?,
        bossId: String?,
        companyId: String?,
        type: Int
    ) {
        // A null list or null total counts as 0, which leaves the count out of the title. For
        // example, a total of 12 shows the title followed by (12).
        val total = list?.total?:0
        titleView?.run {
            text = if (total == 0)
                "商业合作伙伴"
            else
                "商业合作伙伴($total)"
        }
        // One listener is shared by the show-all and more views, so both lead to the same action.
        // With type 0 it starts BusinessPartnerActivity with 0 as its second argument, where the
        // history section passes 1.
        val clickListener = object : View.OnClickListener {
            override fun onClick(v: View?) {
                if(type == 0) {
                    BusinessPartnerActivity.start(
                        itemView.context,
                        0,
                        bossId,
                        companyId
                    )
                }else{
                    VipConstraintDialog.showBossDetailLimit(this@BossPartnerViewHolder.itemView.context, 2, 1000)
                }
                LogAgent.action(
                    "boss_detail",
                    "click_show_all_pantner",
                    LogAgent.json().add("boss_cp_id", bossId).get()
                )
            }

        }
        showAllView?.run { setOnClickListener(clickListener) }
        moreView?.run { setOnClickListener(clickListener) }
    }

}
