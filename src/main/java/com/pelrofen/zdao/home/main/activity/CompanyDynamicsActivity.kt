/*
 * Shows a paged timeline of company dynamics in a list, with items grouped under time-text section
 * headers keyed by adapter position. The toolbar and RecyclerView are set up with a
 * SectionDecoration that shares the sectionTitles map. initData requests the first page, and
 * scrolling to the end requests more pages. Each request sends lastTimestamp as a cursor and asks
 * for 10 entries. onDynamicsLoaded flattens the response, records new section titles, replaces or
 * appends the adapter data and moves the cursor to the response's lastTime. Tapping an item logs
 * the click and opens that company's detail screen.
 */
package com.pelrofen.zdao.home.main.activity

import android.content.Context
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pelrofen.logagent.LogAgent
import com.pelrofen.zdao.R
import com.pelrofen.zdao.api.request.DefaultCallback
import com.pelrofen.zdao.api.request.SearchApiImpl
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity
import com.pelrofen.zdao.api.retrofit.entity.ErrorData
import com.pelrofen.zdao.base.BaseActivity
import com.pelrofen.zdao.enterprise.company.CompanyDetailActivity
import com.pelrofen.zdao.home.main.adapter.CompanyDynamicsAdapter
import com.pelrofen.zdao.home.main.entity.CompanyDynamicsEntity
import com.pelrofen.zdao.home.main.entity.CompanyDynamicsTimeLineData
import com.pelrofen.zdao.util.CommonUtil
import com.pelrofen.zdao.util.StatusBarUtils
import com.pelrofen.zdao.view.CustomLoadMoreView
import com.pelrofen.zdao.view.decoration.SectionDecoration

class CompanyDynamicsActivity : BaseActivity() {
    private lateinit var companyDynamicsAdapter: CompanyDynamicsAdapter
    private var itemDecoration: SectionDecoration? = null
    /**
     * Maps the adapter position of each section's first item to its time text, in insertion order.
     * The same map is given to SectionDecoration both in its constructor and through
     * setHeaderTitles.
     */
    private val sectionTitles = LinkedHashMap<Int?, String?>()
    /**
     * Cursor sent with every request. It starts at the current time and is replaced by the
     * response's lastTime after each successful load.
     */
    private var lastTimestamp = System.currentTimeMillis()
    override fun getLayoutId(): Int {
        return R.layout.activity_simple_list
    }

    override fun initData() {
        requestDynamics(false)
    }

    override fun initView() {
        initToolbar()
        initRecyclerView()
    }

    private fun initRecyclerView() {
        val recyclerView = findViewById<RecyclerView>(R.id.recycler_view)!!
        companyDynamicsAdapter = CompanyDynamicsAdapter()
        itemDecoration = SectionDecoration(this, sectionTitles, false)
        recyclerView?.apply {
            layoutManager = LinearLayoutManager(this@CompanyDynamicsActivity)
            adapter = companyDynamicsAdapter
        }
        itemDecoration?.let {
            recyclerView.addItemDecoration(it)
            it.setHeaderTitles(sectionTitles)
            it.setPaddingOffset(20)
        }
        // The cast assumes every adapter item is a CompanyDynamicsTimeLineData and throws
        // otherwise.
        companyDynamicsAdapter.setOnItemClickListener { adapter, _, position ->
            val item = adapter.getItem(position) as CompanyDynamicsTimeLineData
            LogAgent.action(
                "company_dynamic_list", "click_item",
                LogAgent.json().add("company_id", item.eId).add("dynamic_word", item.eName).get()
            )
            CompanyDetailActivity.start(this, item.eId)
        }
        // Each load-more trigger fetches the next page from the current lastTimestamp and appends
        // it instead of replacing the list.
        companyDynamicsAdapter.setOnLoadMoreListener({
            requestDynamics(true)
        }, recyclerView)
        companyDynamicsAdapter.disableLoadMoreIfNotFullPage()
        companyDynamicsAdapter.setLoadMoreView(CustomLoadMoreView())
    }

    private fun requestDynamics(isLoadMore: Boolean) {
        // A zero cursor, which can come from a response whose lastTime is "0", is reset to now so
        // the request starts again from the latest entries.
        if (lastTimestamp == 0L) lastTimestamp = System.currentTimeMillis()
        SearchApiImpl.getInstance()
            .fetchBusinessTimeline(
                lastTimestamp.toString(),
                10,
                object : DefaultCallback<CompanyDynamicsEntity?>() {
                    override fun onError(throwable: Throwable?) {
                        super.onError(throwable)
                        // The empty view is set on every outcome, but the adapter only displays it
                        // while its data list is empty.
                        showEmptyView()
                        // Only a load-more request has a pending load-more state to mark as
                        // failed; a failed first load just leaves the empty view.
                        if (isLoadMore) {
                            companyDynamicsAdapter.loadMoreFail()
                        }
                    }

                    override fun onSuccess(baseEntity: BaseEntity<CompanyDynamicsEntity?>?) {
                        super.onSuccess(baseEntity)
                        showEmptyView()
                        val data = baseEntity?.data
                        onDynamicsLoaded(data, isLoadMore)
                    }

                    override fun onFailure(
                        context: Context?,
                        httpCode: Int,
                        errorData: ErrorData<CompanyDynamicsEntity?>?
                    ) {
                        super.onFailure(context, httpCode, errorData)
                        showEmptyView()
                        if (isLoadMore) {
                            companyDynamicsAdapter.loadMoreFail()
                        }
                    }
                })
    }

    private fun showEmptyView() {
        companyDynamicsAdapter.setEmptyView(R.layout.empty_view_for_managing_director)
    }

    /**
     * Section keys are absolute adapter positions, computed before the batch is added. If the
     * adapter already holds 15 items and 3 items of this batch have been collected, a new time
     * text is keyed at 18. A time text that already exists is skipped, so a group split across two
     * pages keeps a single header.
     */
    private fun onDynamicsLoaded(entity: CompanyDynamicsEntity?, isLoadMore: Boolean) {
        val data = arrayListOf<CompanyDynamicsTimeLineData>()
        entity?.let {
            it.list?.forEach { entity ->
                entity?.timeText?.let { timeText ->
                    if (!sectionTitles.containsValue(timeText)) {
                        sectionTitles[companyDynamicsAdapter.data.size + data.size] = timeText
                    }
                }
                entity?.timeLineElementList?.let { timeLineData ->
                    data.addAll(timeLineData)
                }
            }
            if (isLoadMore) {
                companyDynamicsAdapter.addData(data)
            } else {
                companyDynamicsAdapter.setNewData(data)
            }
            // lastTime is parsed as a Long; a non-numeric value throws NumberFormatException.
            it.lastTime?.let { lastTime -> lastTimestamp = lastTime.toLong() }
            // An empty batch ends paging. A non-empty batch marks the load complete so the next
            // scroll can trigger another request.
            if (data.size <= 0) {
                companyDynamicsAdapter.loadMoreEnd()
            } else {
                companyDynamicsAdapter.loadMoreComplete()
            }
        } ?: companyDynamicsAdapter.loadMoreEnd()
    }

    private fun initToolbar() {
        findViewById<Toolbar>(R.id.tool_bar)!!.run {
            findViewById<TextView>(R.id.tv_toolbar_center)!!.text =
                CommonUtil.getString(R.string.monitor_company_active)
            setNavigationOnClickListener { finish() }
            StatusBarUtils.setStatusBarStyle(this@CompanyDynamicsActivity, false, true)
        }
    }

    /**
     * A page view is logged every time the screen resumes, not only when it is first created.
     */
    override fun onResume() {
        super.onResume()
        LogAgent.pageView("company_dynamic_list")
    }
}
