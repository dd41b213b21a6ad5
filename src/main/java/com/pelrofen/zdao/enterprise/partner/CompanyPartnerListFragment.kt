/*
 * Shows one tab of a company's partner list: the tab's type and company id come from its
 * arguments, and loading is left to the owning CompanyPartnerListActivity. initView registers the
 * tab with the activity through attachTab and sets up the list, and results come back in through
 * showData or showLoadFailed. A pull to refresh asks the activity to reload this tab's type.
 * Tapping an entity row opens the person or company detail screen and logs the click.
 */
package com.pelrofen.zdao.enterprise.partner

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.pelrofen.logagent.LogAgent
import com.pelrofen.zdao.R
import com.pelrofen.zdao.base.BaseFragment
import com.pelrofen.zdao.enterprise.boss.BossDetailActivity
import com.pelrofen.zdao.enterprise.company.CompanyDetailActivity
import com.pelrofen.zdao.util.CommonUtils
import com.pelrofen.zdao.view.SimpleRefreshLayout
import com.pelrofen.zdao.view.decoration.SpaceItemDecoration

class CompanyPartnerListFragment : BaseFragment() {

    /**
     * Selects which partner list this tab shows; it is passed to the activity in attachTab and
     * loadPartners.
     */
    private var type: Int = 0
    /**
     * Used only as a field in the click logs.
     */
    private var companyId: String? = null

    private var adapter: CompanyPartnerListAdapter? = null

    /**
     * Set through newInstance, or from the hosting activity when the system rebuilt this fragment
     * from its arguments alone.
     */
    private var activity: CompanyPartnerListActivity? = null

    override fun getLayoutId(): Int = R.layout.fragment_simple_list

    override fun initArguments(bundle: Bundle) {
        // A missing type reads as 0 and a missing id reads as null.
        type = bundle.getInt(EXTRA_TYPE_KEY)
        companyId = bundle.getString(EXTRA_COMPANY_ID_KEY)
    }

    override fun initView(view: View?) {
        // A rebuilt tab takes the place of the one the activity built, so its lists reach this one.
        activity = activity ?: (getActivity() as? CompanyPartnerListActivity)
        // If no activity is found, attachTab is skipped and later refreshes request nothing.
        activity?.attachTab(this, type)
        val recyclerView = view?.findViewById<RecyclerView>(R.id.recycler_view)
        val refreshLayout = view?.findViewById<SimpleRefreshLayout>(R.id.swipe_refresh)

        adapter = CompanyPartnerListAdapter()
        adapter?.onItemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, position ->
            onItemClick(adapter?.getItem(position))
        }
        recyclerView?.layoutManager = LinearLayoutManager(context)
        recyclerView?.setBackgroundColor(CommonUtils.getColor(R.color.color_ffffff))
        recyclerView?.adapter = adapter
        // Binding lets the setEmptyView(layout id) calls in showData and showLoadFailed find the
        // recycler view they inflate into.
        adapter?.bindToRecyclerView(recyclerView)
        recyclerView?.addItemDecoration(
                SpaceItemDecoration(
                        CommonUtils.dpToPx(71f), CommonUtils.dpToPx(15f),
                        CommonUtils.getColor(R.color.color_E9E9E9)
                ))

        refreshLayout?.setOnRefreshListener(object : SimpleRefreshLayout.RefreshListener {
            override fun onPullProgress(targetView: View?, progress: Float) {}

            // The pull indicator is closed at once, with DEFAULT_STATE when offline and
            // RESULT_SUCCESS otherwise, before the load is even requested, so it never waits for
            // the data.
            override fun onRefresh(targetView: View?) {
                if (!CommonUtils.isNetworkConnected()) {
                    refreshLayout?.finishRefresh(SimpleRefreshLayout.DEFAULT_STATE)
                } else {
                    refreshLayout?.finishRefresh(SimpleRefreshLayout.RESULT_SUCCESS)
                }
                // The reload is requested whether or not the network check passed.
                activity?.loadPartners(false, type)
            }

            override fun onRefreshStop(targetView: View?) {}
        })
    }

    override fun initData(view: View?) {
    }

    private fun onItemClick(item: PartnerItem?) {
        // Text rows ignore clicks.
        if (((item?.getType() ?: 0) and PartnerItem.TEXT_MASK) != 0) return
        val entity = item?.getEntity()
        // A non-blank pId wins and opens the person detail; otherwise a non-blank eId opens the
        // company detail. A null entity, or one with both ids blank, does nothing. Each path logs
        // the id it opened as viewed_id.
        if (entity?.pId.isNullOrBlank().not()) {
            BossDetailActivity.start(context, entity?.pId, entity?.name)
            LogAgent.action("company_partner_list_new", "click_item",
                    LogAgent.json()
                            .add("company_id", companyId)
                            .add("viewed_id", entity?.pId)
                            .get())
        } else if (entity?.eId.isNullOrBlank().not()) {
            CompanyDetailActivity.start(context, entity?.eId)
            LogAgent.action("company_partner_list_new", "click_item",
                    LogAgent.json()
                            .add("company_id", companyId)
                            .add("viewed_id", entity?.eId)
                            .get())
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dropping the reference stops the destroyed tab from holding on to the activity.
        activity = null
    }

    fun showLoadFailed() {
        // Sets the placeholder and marks load-more as failed; rows already shown are not cleared
        // here.
        adapter?.setEmptyView(R.layout.empty_view_for_managing_director)
        adapter?.loadMoreFail()
    }

    fun showData(data: List<PartnerItem>?) {
        // setNewData replaces the whole list. For an empty or null list the placeholder set next
        // is shown, and loadMoreEnd marks that no further page follows.
        adapter?.setNewData(data)
        adapter?.setEmptyView(R.layout.empty_view_for_managing_director)
        adapter?.loadMoreEnd()
    }

    private fun setActivity(activity: CompanyPartnerListActivity?) {
        this.activity = activity
    }

    companion object {
        private const val EXTRA_TYPE_KEY = "extra_int_type"
        private const val EXTRA_COMPANY_ID_KEY = "extra_string_company_id"

        /**
         * Only type and companyId go into the arguments. The activity reference lives in a field
         * and does not survive recreation.
         */
        fun newInstance(type: Int, companyId: String?,
                        activity: CompanyPartnerListActivity): CompanyPartnerListFragment {
            val result = CompanyPartnerListFragment()
            val bundle = Bundle()
            bundle.putInt(EXTRA_TYPE_KEY, type)
            bundle.putString(EXTRA_COMPANY_ID_KEY, companyId)
            result.arguments = bundle
            result.setActivity(activity)
            return result
        }
    }
}
