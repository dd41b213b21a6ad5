/*
 * Fills the beneficiaries card: a title with the total count, a horizontal list of beneficiaries,
 * and two header views that both lead to the full list. Both click paths branch on mode in the
 * same way: 0 opens a screen and any other value shows the VIP limit dialog. Each click is logged
 * with the boss id. bindHeader and bindBeneficiaries share no state, so they can be called in
 * either order.
 */
package com.pelrofen.zdao.enterprise.boss

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pelrofen.logagent.LogAgent
import com.pelrofen.zdao.R
import com.pelrofen.zdao.enterprise.company.ActualBeneficiaryOfEnterpriseActivity
import com.pelrofen.zdao.view.dialog.VipConstraintDialog

/**
 * 任职企业实际受益人
 */
class BeneficiaryViewHolder2(itemView: View) :
    RecyclerView.ViewHolder(itemView) {
    private val recyclerView: RecyclerView? = itemView.findViewById(R.id.recycler_view)
    private val titleView: TextView? = itemView.findViewById(R.id.tv_title)
    private val showAllView: View? = itemView.findViewById(R.id.tv_show_all)
    private val rightIconView: View? = itemView.findViewById(R.id.iftv_right)

    /**
     * Builds a new layout manager and a new BeneficiaryRVAdapter on every bind, so a recycled
     * holder does not keep the previous list. The adapter also receives mode.
     */
    fun bindBeneficiaries(beneficiaries: List<BossInfo.CompanyBeneficiary>?, bossId: String?, mode: Int) {
        recyclerView?.layoutManager =
            LinearLayoutManager(itemView.context, RecyclerView.HORIZONTAL, false)
        val beneficiaryAdapter = BeneficiaryRVAdapter(mode)
        recyclerView?.adapter = beneficiaryAdapter
        beneficiaryAdapter.setNewData(beneficiaries)
        beneficiaryAdapter.setOnItemClickListener { _, view, position ->
            val beneficiary = beneficiaryAdapter.data[position]
            if (mode == 0) {
                BossDetailActivity.start(
                    view.context,
                    beneficiary.personId,
                    beneficiary.beneficiary
                )
            } else {
                VipConstraintDialog.showBossDetailLimit(itemView.context, 2, 1000)
            }
            // Logging runs after either branch, so clicks that only show the limit dialog are
            // counted too. The beneficiary's personId is sent under the company id key.
            LogAgent.action(
                "boss_detail",
                "click_benefiter",
                LogAgent.json().add("boss_cp_id", bossId)
                    .add("benefiter_company_id", beneficiary.personId).get()
            )
        }
    }

    fun bindHeader(beneficiaryList: BossInfo.CompanyBeneficiaryList?, bossId: String?, companyName: String?, mode: Int) {
        val size = beneficiaryList?.total ?: 0
        // A null list or a total of 0 gives the plain title; a total of 3 appends (3).
        titleView?.text = if (size == 0) {
            "任职企业实际受益人"
        } else {
            "任职企业实际受益人($size)"
        }
        val clickListener =
            View.OnClickListener { v ->
                if (mode == 0) {
                    ActualBeneficiaryOfEnterpriseActivity.launch(
                        v.context,
                        bossId,
                        companyName
                    )
                } else {
                    VipConstraintDialog.showBossDetailLimit(itemView.context, 2, 1000)
                }
                LogAgent.action(
                    "boss_detail",
                    "click_show_all_benefiter",
                    LogAgent.json().add("boss_cp_id", bossId).get()
                )
            }
        // The same listener goes on both the show-all text and the arrow icon, so either one opens
        // the full list or the dialog.
        showAllView?.setOnClickListener(clickListener)
        rightIconView?.setOnClickListener(clickListener)
    }
}
