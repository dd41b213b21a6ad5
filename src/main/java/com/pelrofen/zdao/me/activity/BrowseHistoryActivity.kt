/*
 * Lists the user's browse history in pages fetched by a time cursor, grouped under section
 * headers. initContent builds the toolbar, shows a loading dialog and attaches the adapter and
 * SectionDecoration, and initData then requests the first page. Each response dismisses the dialog
 * and resets the empty view. On success it appends or replaces the adapter data while historyItems
 * gains new header titles. The cursor starts at the current time and then follows the lastTime the
 * server returns, and paging ends once a page holds fewer than 80 timeline entries.
 */
package com.pelrofen.zdao.me.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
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
import com.pelrofen.zdao.me.adapter.BrowseHistoryAdapter
import com.pelrofen.zdao.me.history.BrowseHistoryEntity
import com.pelrofen.zdao.util.CommonUtils
import com.pelrofen.zdao.util.StatusBarUtils
import com.pelrofen.zdao.view.LoadMoreView
import com.pelrofen.zdao.view.LoadingDialog
import com.pelrofen.zdao.view.decoration.SectionDecoration

class BrowseHistoryActivity : BaseActivity() {
    /**
     * Maps adapter position to header title and keeps insertion order; SectionDecoration is given
     * this same instance.
     */
    private val historyItems = LinkedHashMap<Int, String>()
    private var adapter: BrowseHistoryAdapter? = null
    private var itemDecoration: SectionDecoration? = null
    private var loadingDialog: LoadingDialog? = null
    /**
     * Zero means no request has run yet; requestHistory then seeds it with the current time in
     * milliseconds.
     */
    private var cursorTime = 0L

    override fun getLayoutId(): Int {
        return R.layout.activity_search_history
    }

    override fun onRestoreState(bundle: Bundle) {}
    override fun initContent() {
        initToolbarAndLoading()
        initRecycler()
    }

    override fun initData() {
        requestHistory(false)
    }

    private fun initToolbarAndLoading() {
        (findViewById<Toolbar>(R.id.tool_bar))?.apply {
            this.setNavigationOnClickListener { finish() }
            val tvToolbarCenter = this.findViewById<TextView>(R.id.tv_toolbar_center)!!
            tvToolbarCenter.text =
                CommonUtils.getStringById(R.string.browse_history)
        }
        // The dialog stays up until the first request callback dismisses it.
        loadingDialog = LoadingDialog(this).apply {
            this.show()
        }
        StatusBarUtils.setStatusBarStyle(
            this,
            false,
            true
        )
    }

    private fun initRecycler() {
        val recyclerView = findViewById<RecyclerView>(R.id.recycler_search_history)
        recyclerView?.apply {
            this.layoutManager = LinearLayoutManager(this@BrowseHistoryActivity)
            // Inside apply, this is the RecyclerView, so one adapter instance is set on the view
            // and stored in the activity field.
            this@BrowseHistoryActivity.adapter = BrowseHistoryAdapter().also {
                this.adapter = it
            }
            itemDecoration = SectionDecoration(this@BrowseHistoryActivity, historyItems, false).also {
                this.addItemDecoration(it)
                it.setHeaderTitles(historyItems)
            }
        }

        // Reaching the end of the list triggers requestHistory(true), which continues from
        // cursorTime.
        this.adapter?.apply {
            this.setOnLoadMoreListener({
                requestHistory(true)
            }, recyclerView)
            this.setLoadMoreView(LoadMoreView())
            this.disableLoadMoreIfNotFullPage()
        }
    }

    private fun updateHistoryList(data: BrowseHistoryEntity, isLoadMore: Boolean) {
        data.let { historyEntity ->
            historyEntity.browseHistoryList?.let { historyList ->
                val positionOffset = adapter?.data?.size ?: historyItems.size
                // Keys continue from the adapter's current item count. For example, with 3 groups already
                // loaded and a page of 2, the new keys are 3 and 4. A time already in the map is
                // skipped, and a null time is shown as "--".
                for (i in historyList.indices) {
                    if (!historyItems.containsValue(historyList[i].browseTime)) {
                        historyItems[positionOffset + i] = historyList[i].browseTime ?: "--"
                    }
                }

                // Load more appends the page, while the first load replaces whatever the adapter
                // held.
                if (isLoadMore) {
                    adapter?.addData(historyList)
                } else {
                    adapter?.setNewData(historyList)
                }

                val historyBeans = historyList
                var totallDataCount = 0
                // Counts timeline entries, not groups, across this page. For example, groups of
                // 30, 30 and 15 give 75, which is under the 80 requested, so loading is marked
                // finished; 80 or more leaves it open.
                for (i in historyBeans.indices) {
                    val historyBaens = historyBeans[i]
                    val timeLineList = historyBaens.timeLineList ?: emptyList()
                    if (timeLineList.size > 0)
                        totallDataCount += timeLineList.size
                }
                if (totallDataCount < 80) {
                    adapter?.loadMoreEnd()
                } else {
                    adapter?.loadMoreComplete()
                }
            }
        }
    }

    private fun requestHistory(isLoadMore: Boolean) {
        // Only the first call uses the current time; later calls reuse the cursor set from
        // lastTime.
        if (cursorTime == 0L) {
            cursorTime = System.currentTimeMillis()
        }
        // 每次请求80条
        SearchApiImpl.getInstance().fetchStatus(cursorTime.toString(), 80, object : DefaultCallback<BrowseHistoryEntity>() {
            override fun onError(flag: Throwable) {
                super.onError(flag)
                showEmptyView()
                loadingDialog?.dismiss()
                // On error or failure only a load-more call reports loadMoreFail, so a failed
                // first load leaves just the empty view.
                if (isLoadMore) {
                    adapter?.loadMoreFail()
                }
            }

            override fun onSuccess(body: BaseEntity<BrowseHistoryEntity>?) {
                super.onSuccess(body)
                showEmptyView()
                loadingDialog?.dismiss()
                val data = body?.data
                data?.run {
                    updateHistoryList(data, isLoadMore)
                    // run is inline, so this return leaves onSuccess: a non-null lastTime becomes
                    // the next cursor and skips the loadMoreEnd below.
                    data.lastTime?.run {
                        cursorTime = this.toLong()
                        return
                    }
                }
                // Reached when data or lastTime is null, which stops further paging even if
                // updateHistoryList just marked loading complete.
                adapter?.loadMoreEnd()
            }

            override fun onFailure(context: Context?, errorCode: Int, body: ErrorData<BrowseHistoryEntity>?) {
                super.onFailure(context, errorCode, body)
                showEmptyView()
                loadingDialog?.dismiss()
                if (isLoadMore) {
                    adapter?.loadMoreFail()
                }
            }
        })
    }

    fun showEmptyView() {
        // A new view is inflated on each call with the browse-history message and image, then
        // handed to the adapter as its empty view.
        val emptyView: View = LayoutInflater.from(this).inflate(R.layout.empty_view_for_managing_director, null)
        val tvNoData = emptyView.findViewById<View>(R.id.tv_no_data) as TextView
        tvNoData.text = CommonUtils.getStringById(R.string.no_browse_history)
        val imageEmpty = emptyView.findViewById<ImageView>(R.id.image_empty)!!
        imageEmpty.setImageDrawable(CommonUtils.getDrawableById(R.drawable.ic_me_browse_null))
        adapter?.setEmptyView(emptyView)
    }

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, BrowseHistoryActivity::class.java))
        }
    }

    override fun onResume() {
        super.onResume()
        LogAgent.pageView("browse_history_list")
    }
}
