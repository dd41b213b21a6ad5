/*
 * Hosts a horizontal list of partner items for one company, followed by a footer that opens the
 * full list. bindData builds a fresh layout manager and CompanyExecutiveInnerAdapter on each call
 * and attaches them, then adds the footer and the data. ViewAllClickListener reads the companyId
 * back from that adapter.
 */
package com.pelrofen.zdao.enterprise.company.viewholder

import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pelrofen.logagent.LogAgent
import com.pelrofen.zdao.R
import com.pelrofen.zdao.enterprise.company.entity.CompanyPartnerEntity
import com.pelrofen.zdao.enterprise.partner.CompanyPartnerListActivity

class CompanyExecutiveViewHolder(view: View, private val companyId: String?) :
    RecyclerView.ViewHolder(view) {
    val rootView: View = view
    /**
     * Looked up once from the holder's view and typed as nullable, so each use goes through a safe
     * call.
     */
    private var recyclerView: RecyclerView? = view.findViewById(R.id.recycler_company_executive)
    private var executiveAdapter: CompanyExecutiveInnerAdapter? = null

    fun bindData(list: List<CompanyPartnerEntity.PartnerItem>?) {
        val linearLayoutManager = LinearLayoutManager(rootView.context)
        linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        // A new adapter replaces any earlier one on every call, so footers and data from a
        // previous bind are not carried over.
        executiveAdapter = CompanyExecutiveInnerAdapter(companyId)

        recyclerView?.layoutManager = linearLayoutManager

        recyclerView?.adapter = executiveAdapter
        // The footer is inflated, given a listener and attached to the adapter in this method.
        val footerView = LayoutInflater.from(rootView.context)
            .inflate(R.layout.item_company_executive_footer, null)
        footerView.setOnClickListener(
            ViewAllClickListener(
                executiveAdapter!!,
                list,
                this
            )
        )
        executiveAdapter?.let {
            // Index 0 puts this footer first in the footer area, laid out horizontally to follow
            // the list; the data is set only after the footer is added.
            it.addFooterView(footerView, 0, LinearLayout.HORIZONTAL)
            it.setNewData(list)
        }

    }

    /**
     * 查看全部
     */
    class ViewAllClickListener(
        private val adapter: CompanyExecutiveInnerAdapter,
        list: List<CompanyPartnerEntity.PartnerItem>?,
        private val holder: CompanyExecutiveViewHolder
    ) : View.OnClickListener {
        override fun onClick(view: View?) {

            // Without a companyId nothing opens, but the tap is still logged below; the list
            // screen is started with position 0.
            adapter.companyId?.let {
                CompanyPartnerListActivity.startWithPosition(
                    holder.rootView.context,
                    it, 0
                )
            }
            LogAgent.action(
                "company_detail", "企业主页_股东高管_右滑_查看全部",
                LogAgent.json().add("company_id", adapter.companyId).get()
            )
        }
    }
}
