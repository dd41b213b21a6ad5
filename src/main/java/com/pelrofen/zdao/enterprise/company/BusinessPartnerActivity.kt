/*
 * Shows the business partners of the company or person identified by `pid`. Type 0 shows current
 * partners and type 1 shows historical ones. `start()` packs the type, pid and name into extras,
 * and `parseArguments` reads them back. `initView` builds the toolbar title and the list with its
 * count header, and `initData` fires the one request whose result `setPartnerData` puts on screen.
 * The `partnerItems` field is shared between `setPartnerData` and both click handlers, and each
 * tap opens a detail screen and logs an event carrying `pid`.
 */
package com.pelrofen.zdao.enterprise.company

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.pelrofen.logagent.LogAgent
import com.pelrofen.zdao.R
import com.pelrofen.zdao.api.request.DefaultCallback
import com.pelrofen.zdao.api.request.SearchApiImpl
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity
import com.pelrofen.zdao.api.retrofit.entity.ErrorData
import com.pelrofen.zdao.base.BaseActivity
import com.pelrofen.zdao.enterprise.boss.BossDetailActivity
import com.pelrofen.zdao.enterprise.company.adapter.BusinessPartnerAdapter
import com.pelrofen.zdao.enterprise.company.entity.BusinessPartnerEntity
import com.pelrofen.zdao.util.CommonUtils
import com.pelrofen.zdao.util.StatusBarUtils
import com.pelrofen.zdao.view.decoration.SpaceItemDecoration

/**
 * The load-more hook does nothing, because each request returns the whole list and
 * `setPartnerData` ends load-more at once.
 */
class BusinessPartnerActivity : BaseActivity(), BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Compared against `historyType` and `businessType`. Any other value sends no request and
     * keeps the current-partner title.
     */
    private var type = 0
    private val historyType = 1
    private val businessType = 0

    /**
     * Key sent to the partner API and logged with every event. Without it the screen closes in
     * `parseArguments`.
     */
    private var pid: String? = null
    private var name: String? = null
    /**
     * Replaced, not mutated, in `setPartnerData`, so the click handlers always index the list the
     * adapter was last given.
     */
    private var partnerItems = mutableListOf<BusinessPartnerEntity.BusinessPartnerItem>()
    private var adapter: BusinessPartnerAdapter? = null
    private var headerTitleView: TextView? = null
    private var toolbar: Toolbar? = null

    override fun parseArguments(bundle: Bundle) {
        // A missing extra reads as 0, which selects the current-partner query.
        type = bundle.getInt(KEY_TYPE)
        pid = bundle.getString(KEY_PID)
        name = bundle.getString(KEY_NAME)
        if (pid.isNullOrEmpty()) {
            finish()
        }
    }

    override fun initData() {
        requestData(type)
    }

    override fun initView() {
        initToolbar()
        initRecyclerView()
    }

    private fun initRecyclerView() {
        val recyclerView = findViewById<RecyclerView>(R.id.recycler_view)
        adapter = BusinessPartnerAdapter()
        recyclerView?.layoutManager = LinearLayoutManager(this)
        recyclerView?.adapter = adapter
        recyclerView?.addItemDecoration(
            SpaceItemDecoration(CommonUtils.dp2px(65f), CommonUtils.dp2px(15f), CommonUtils.getColor(R.color.color_E9E9E9), CommonUtils.dp2px(0.5f))
        )
        // Inflated without a parent and added as an adapter header. Its title view is filled with
        // the total count once data arrives.
        val headerView = LayoutInflater.from(this).inflate(R.layout.header_view_of_recyclerview, null)
        headerTitleView = headerView.findViewById(R.id.tv_header_title)
        adapter?.setHeaderView(headerView)
        // A tap on the company name in a row opens company detail by the item's `eid`. A tap
        // elsewhere on the row opens boss detail by its `pid`.
        adapter?.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.tv_company) {
                val businessPartnerItem = partnerItems[position]
                CompanyDetailActivity.start(this, businessPartnerItem.eid)
                LogAgent.action("boss_partner_list", "click_item_company", LogAgent.json().add("boss_cp_id", pid).add("partner_cp_id", businessPartnerItem.pid).get())
            }
        }
        adapter?.setOnItemClickListener { adapter, view, position ->
            val businessPartnerItem = partnerItems[position]
            BossDetailActivity.start(this, businessPartnerItem.pid, businessPartnerItem.businessPartnerName)
            LogAgent.action("boss_partner_list", "click_item", LogAgent.json().add("boss_cp_id", pid).add("partner_cp_id", partnerItems[position].pid).get())
        }
    }

    /**
     * Type 0 calls `fetchBusinessPartners` and type 1 calls `fetchBusinessPartnerByName`, both
     * with `pid`. Their callbacks are identical: start shows loading, success hands off to
     * `setPartnerData`, which hides it.
     */
    private fun requestData(type: Int) {
        if (type == businessType) {
            SearchApiImpl.getInstance()
                .fetchBusinessPartners(pid, object : DefaultCallback<BusinessPartnerEntity?>() {
                    override fun onStart() {
                        super.onStart()
                        showLoading()
                    }

                    override fun onSuccess(entity: BaseEntity<BusinessPartnerEntity?>) {
                        super.onSuccess(entity)
                        setPartnerData(entity)
                    }

                    // On failure only the loading indicator is hidden, and the list and header
                    // stay as they were.
                    override fun onFailure(context: Context, errorCode: Int, data: ErrorData<BusinessPartnerEntity?>) {
                        hideLoading()
                    }

                })
        } else if (type == historyType) {
            SearchApiImpl.getInstance()
                .fetchBusinessPartnerByName(pid, object : DefaultCallback<BusinessPartnerEntity?>() {
                    override fun onStart() {
                        super.onStart()
                        showLoading()
                    }

                    override fun onSuccess(entity: BaseEntity<BusinessPartnerEntity?>) {
                        super.onSuccess(entity)
                        setPartnerData(entity)
                    }

                    override fun onFailure(context: Context, errorCode: Int, data: ErrorData<BusinessPartnerEntity?>) {
                        hideLoading()
                    }

                })
        }
    }

    private fun initToolbar() {
        toolbar = findViewById(R.id.tool_bar)
        // The name is formatted into a string resource. History mode swaps in a different resource
        // with the same argument.
        var title = CommonUtils.getString(R.string.business_partner, name)
        if (type == historyType) {
            title = CommonUtils.getString(R.string.history_business_partner, name)
        }
        toolbar?.findViewById<TextView>(R.id.tv_toolbar_center)?.text = title
        toolbar?.setNavigationOnClickListener(
            object : View.OnClickListener {
                override fun onClick(v: View?) {
                    finish()
                }
            })
        StatusBarUtils.setStatusBarStyle(this, false, true)
    }

    override fun onLoadMoreRequested() {}
    override fun getLayoutId(): Int {
        return R.layout.activity_simple_list
    }

    /**
     * If the response or its data is null, the list becomes empty and the header gets a null
     * total. Load-more is ended even when items exist, because no further pages are requested.
     */
    fun setPartnerData(entity: BaseEntity<BusinessPartnerEntity?>?) {
        hideLoading()
        // A response with no data or no item list yields an empty list; the list field is
        // reassigned so click handlers index the same list the adapter shows.
        partnerItems = (entity?.getData()?.getBusinessPartnerItems() as MutableList<BusinessPartnerEntity.BusinessPartnerItem>?) ?: mutableListOf()
        adapter?.setNewData(partnerItems)
        adapter?.loadMoreEnd()
        // The formatted count string is parsed as HTML, so markup in the resource renders as
        // styled text.
        headerTitleView?.text = Html.fromHtml(CommonUtils.getString(R.string.business_partner_count, entity?.getData()?.getTotal()))
    }

    override fun onResume() {
        super.onResume()
        // Logged on every resume, so returning from a detail screen counts as another page view.
        LogAgent.pageView("boss_partner_list", LogAgent.json().add("boss_cp_id", pid).get())
    }

    companion object {
        private const val KEY_TYPE = "type"
        private const val KEY_NAME = "name"
        private const val KEY_PID = "pid"

        /**
         * Returns silently when either value is null. An empty pid still launches, and the screen
         * then closes itself.
         */
        fun start(context: Context, type: Int, pid: String?, name: String?) {
            if (pid == null || name == null) {
                return
            }
            val intent = Intent(context, BusinessPartnerActivity::class.java)
            intent.putExtra(KEY_TYPE, type)
            intent.putExtra(KEY_PID, pid)
            intent.putExtra(KEY_NAME, name)
            context.startActivity(intent)
        }
    }
}
