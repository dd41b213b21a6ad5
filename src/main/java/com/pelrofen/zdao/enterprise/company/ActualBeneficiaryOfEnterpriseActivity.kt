/*
 * Lists the actual beneficiaries of one company, identified by the pid and name passed through
 * launch. loadData fetches the first page, and the adapter's load-more callback fetches each later
 * page. Every successful page goes through applyResult, which adds rows, settles the load-more
 * state, advances pageOffset by PAGE_SIZE and rewrites the header count. A failed load-more is
 * reported to the adapter with loadMoreFail, while a failed first load leaves the list as it is.
 * Clicks on an avatar, name or company name open the boss or company detail screen.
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
import com.pelrofen.zdao.enterprise.company.adapter.ActualBeneficiaryOfEnterpriseAdapter
import com.pelrofen.zdao.enterprise.company.entity.BeneficiaryEntity
import com.pelrofen.zdao.enterprise.company.entity.BeneficiaryPageEntity
import com.pelrofen.zdao.util.CommonUtils
import com.pelrofen.zdao.util.StatusBarUtils
import com.pelrofen.zdao.view.CustomLoadMoreView

class ActualBeneficiaryOfEnterpriseActivity : BaseActivity() {
    /**
     * Offset sent with each request: it starts at 0 and grows by PAGE_SIZE after each page whose
     * last-page flag is 0 or 1, so the second request uses 10.
     */
    private var pageOffset = 0
    private var pid: String? = null
    private var companyName: String? = null
    private var toolbar: Toolbar? = null
    private var adapter: ActualBeneficiaryOfEnterpriseAdapter? = null
    private var headerTitleView: TextView? = null
    override fun initData(savedInstanceState: Bundle) {
        pid = savedInstanceState.getString(KEY_PID)
        companyName = savedInstanceState.getString(KEY_NAME)
    }

    override fun loadData() {
        requestList(false)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_simple_list
    }

    override fun initView() {
        initToolbar()
        initRecyclerView()
    }

    private fun initRecyclerView() {
        val recyclerView = findViewById<RecyclerView>(R.id.recycler_view)
        adapter = ActualBeneficiaryOfEnterpriseAdapter()
        recyclerView?.let {
            it.layoutManager = LinearLayoutManager(this@ActualBeneficiaryOfEnterpriseActivity)
            it.adapter = adapter
        }
        val headerView = LayoutInflater.from(this)
            .inflate(R.layout.header_view_of_recyclerview, null)
        headerTitleView = headerView.findViewById(R.id.tv_header_title)
        adapter?.run {
            setHeaderView(headerView)
            // On child clicks, the avatar and name open the boss detail for the row's pid and
            // name. The company name logs the click with both ids and then opens that company by
            // its eid.
            onItemChildClickListener =
                BaseQuickAdapter.OnItemChildClickListener { adapter1: BaseQuickAdapter<*, *>, view: View, position: Int ->
                    val item =
                        adapter1.getItem(position) as BeneficiaryEntity
                    if (item != null) {
                        when (view.id) {
                            R.id.image_avatar, R.id.tv_name -> BossDetailActivity.start(
                                this@ActualBeneficiaryOfEnterpriseActivity,
                                item.pid, item.name
                            )
                            R.id.tv_name_of_company -> {
                                LogAgent.action(
                                    BOSS_BENEFITER_LIST,
                                    "click_item_company",
                                    LogAgent.json().add(BOSS_CP_ID, item.pid)
                                        .add(BENEFITER_COMPANY_ID, item.eid).get()
                                )
                                CompanyDetailActivity.start(
                                    this@ActualBeneficiaryOfEnterpriseActivity,
                                    item.eid
                                )
                            }
                        }
                    }
                }
            // A row click only logs the event, using the screen's pid rather than the row's, plus
            // the row's eid; no screen is opened.
            onItemClickListener =
                BaseQuickAdapter.OnItemClickListener { adapter1: BaseQuickAdapter<*, *>, _: View, position: Int ->
                    val entity =
                        adapter1.getItem(position) as BeneficiaryEntity
                    if (entity != null) {
                        LogAgent.action(
                            BOSS_BENEFITER_LIST,
                            "click_item",
                            LogAgent.json().add(BOSS_CP_ID, pid).add(BENEFITER_COMPANY_ID, entity.eid)
                                .get()
                        )
                    }
                }
            // Load-more goes through requestList with isLoadMore set to true, so results are
            // appended and errors call loadMoreFail.
            setOnLoadMoreListener(
                { requestList(true) },
                recyclerView
            )
            setLoadMoreView(CustomLoadMoreView())
            setEmptyView(R.layout.empty_view_for_managing_director)
        }
    }

    private fun initToolbar() {
        toolbar = findViewById(R.id.tool_bar)
        toolbar?.let {
            it.findViewById<TextView>(R.id.tv_toolbar_center)?.text =
                CommonUtils.getString(R.string.beneficiary_of_company_title, companyName)
        }
        toolbar?.setNavigationOnClickListener { finish() }
        StatusBarUtils.setStatusBarStyle(this, false, true)
    }

    override fun onResume() {
        super.onResume()
        LogAgent.pageView(BOSS_BENEFITER_LIST, LogAgent.json().add(BOSS_CP_ID, pid).get())
    }

    /**
     * The page size stays 10 while pageOffset advances. isLoadMore decides both whether results
     * replace or extend the list and whether errors are reported to the adapter.
     */
    private fun requestList(isLoadMore: Boolean) {
        SearchApiImpl.getInstance().fetchEnterpriseDetails(
            pid, pageOffset.toString(), PAGE_SIZE.toString(),
            object : DefaultCallback<BeneficiaryPageEntity>() {
                override fun onError(t: Throwable?) {
                    super.onError(t)
                    if (isLoadMore) {
                        adapter?.loadMoreFail()
                    }
                }

                override fun onSuccess(entity: BaseEntity<BeneficiaryPageEntity>?) {
                    super.onSuccess(entity)
                    // A response without data ends paging, whether it answers the first load or a
                    // later one.
                    entity?.data?.let { applyResult(it, isLoadMore) } ?: adapter?.loadMoreEnd()
                }

                override fun onFailure(
                    context: Context?,
                    errorCode: Int,
                    data: ErrorData<BeneficiaryPageEntity>?
                ) {
                    super.onFailure(context, errorCode, data)
                    if (isLoadMore) {
                        adapter?.loadMoreFail()
                    }
                }
            }
        )
    }

    private fun applyResult(pageEntity: BeneficiaryPageEntity, isLoadMore: Boolean) {
        // The first load replaces the adapter's rows; every later load appends to them.
        if (isLoadMore) {
            adapter?.addData(pageEntity.dataList)
        } else {
            adapter?.setNewData(pageEntity.dataList)
        }
        // A flag of 1 stops further load-more, and 0 completes this load so the next one can be
        // triggered.
        when (pageEntity.isLastPage) {
            IS_LAST_PAGE -> adapter?.loadMoreEnd()
            IS_NO_LAST_PAGE -> adapter?.loadMoreComplete()
            // Unknown page state: keep offset and header as they are
            else -> return
        }
        // The offset moves by the fixed size, not by the number of rows received: after pages at 0
        // and 10, the next request asks for offset 20.
        pageOffset += PAGE_SIZE
        // The header string is parsed as HTML with totalCount filled in, so its markup is rendered
        // rather than shown as text.
        headerTitleView?.text = Html.fromHtml(
            CommonUtils.getString(
                R.string.beneficiary_of_company_header,
                pageEntity.totalCount
            )
        )
    }

    companion object {
        private const val KEY_PID = "key_pid"
        private const val KEY_NAME = "key_name"
        private const val BOSS_BENEFITER_LIST = "boss_benefiter_list"
        private const val BOSS_CP_ID = "boss_cp_id"
        private const val BENEFITER_COMPANY_ID = "benefiter_company_id"
        private const val PAGE_SIZE = 10
        private const val IS_LAST_PAGE = 1
        private const val IS_NO_LAST_PAGE = 0

        fun launch(context: Context, pid: String?, name: String?) {
            // Returns without starting anything when either pid or name is null, so the screen
            // only opens with both extras present.
            if (pid == null || name == null) {
                return
            }
            val starter = Intent(context, ActualBeneficiaryOfEnterpriseActivity::class.java)
            starter.putExtra(KEY_PID, pid)
            starter.putExtra(KEY_NAME, name)
            context.startActivity(starter)
        }
    }
}
