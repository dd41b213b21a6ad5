/*
 * Shows the user's past searches as a paged list grouped under time labels. setupData makes the
 * first request through SearchApiImpl while a loading dialog is up. Each reply appends its items
 * to SearchHistoryAdapter and records in timeTextMap the label for each new adapter position,
 * which SectionDecoration draws as section headers. The lastTime of a reply becomes the cursor
 * that the next request sends when the adapter's load-more listener fires. Every reply or failure
 * dismisses the dialog and installs the empty-state view.
 */
package com.pelrofen.zdao.search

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
import com.pelrofen.zdao.search.adapter.SearchHistoryAdapter
import com.pelrofen.zdao.search.entity.SearchHistoryEntity
import com.pelrofen.zdao.util.CommonUtil
import com.pelrofen.zdao.util.StatusBarUtils
import com.pelrofen.zdao.view.LoadMoreView
import com.pelrofen.zdao.view.LoadingDialog
import com.pelrofen.zdao.view.decoration.GridSpaceDecoration2
import com.pelrofen.zdao.view.decoration.SectionDecoration

class SearchHistoryActivity : BaseActivity() {
    /**
     * Stays null if the layout has no recycler view, and then every adapter call here does nothing
     * through the safe calls.
     */
    private var historyAdapter: SearchHistoryAdapter? = null
    private var stickyDecoration: SectionDecoration? = null
    private var loadingDialog: LoadingDialog? = null
    // Item position -> time label shown by the section decoration
    private val timeTextMap = LinkedHashMap<Int, String>()
    // Paging cursor: the last time returned by the server
    private var keyword: String = ""

    override fun getContentLayoutId(): Int = R.layout.activity_search_history

    override fun readArguments(bundle: Bundle) {

    }

    override fun setupData() {
        requestHistory(false)
    }

    override fun initViews() {
        initToolbar()
        initRecyclerView()
    }

    private fun initToolbar() {
        val toolbar = findViewById<Toolbar>(R.id.tool_bar)
        if (null != toolbar) {
            toolbar.setNavigationOnClickListener {
                finish()
            }
            val title: TextView = toolbar.findViewById<TextView>(R.id.tv_toolbar_center)!!
            title.text = CommonUtil.getString(R.string.search_history)
        }
        // Dismissed in every callback of requestHistory.
        loadingDialog = LoadingDialog(this).also {
            it.show()
        }
        StatusBarUtils.setStatusBarStyle(this, false, true)
    }

    private fun initRecyclerView() {
        val recyclerView: RecyclerView? = findViewById(R.id.recycler_search_history)
        recyclerView?.let {
            it.layoutManager = LinearLayoutManager(this)
            historyAdapter = SearchHistoryAdapter()
            it.adapter = historyAdapter
            it.addItemDecoration(GridSpaceDecoration2(CommonUtil.dp(20f),
                    GridSpaceDecoration2.TYPE_DEFAULT))
            // The same map instance goes to the constructor and to setHeaderTitles;
            // appendHistoryItems fills it in place and never replaces it.
            stickyDecoration = SectionDecoration(this, timeTextMap, false).also { decoration ->
                it.addItemDecoration(decoration)
                decoration.setHeaderTitles(timeTextMap)
            }
            historyAdapter?.setOnLoadMoreListener({
                requestHistory(true)
            }, it)
            historyAdapter?.setLoadMoreView(LoadMoreView())
            historyAdapter?.disableLoadMoreIfNotFullPage()
        }
    }

    private fun requestHistory(isLoadMore: Boolean) {
        // Sends the current cursor and the constant 10; the first call sends the empty cursor.
        SearchApiImpl.getInstance().fetchSearchEntity(keyword, 10,
                object : DefaultCallback<SearchHistoryEntity>() {
                    override fun onSuccess(entity: BaseEntity<SearchHistoryEntity>?) {
                        super.onSuccess(entity)
                        // The empty view is installed on every outcome, even when items arrive.
                        showEmptyView()
                        loadingDialog?.dismiss()
                        entity?.data?.let { data ->
                            appendHistoryItems(data, isLoadMore)
                            // The cursor moves only when data is present; a reply without data
                            // ends paging instead.
                            keyword = data.lastTime.toString()
                        } ?: run {
                            historyAdapter?.loadMoreEnd()
                        }
                    }

                    override fun onFailure(context: Context?, code: Int, data: ErrorData<SearchHistoryEntity>?) {
                        super.onFailure(context, code, data)
                        showEmptyView()
                        loadingDialog?.dismiss()
                        // Only a load-more failure changes the adapter state; a failed first load
                        // leaves just the empty view.
                        if (isLoadMore) {
                            historyAdapter?.loadMoreFail()
                        }
                    }

                    override fun onError(e: Throwable?) {
                        super.onError(e)
                        loadingDialog?.dismiss()
                        showEmptyView()
                        if (isLoadMore) {
                            historyAdapter?.loadMoreFail()
                        }
                    }
                })
    }

    private fun appendHistoryItems(entity: SearchHistoryEntity, isLoadMore: Boolean) {
        // New labels are keyed after the existing ones, so keys follow adapter positions: a first
        // page of 10 fills keys 0 to 9 and the next page of 10 fills 10 to 19. The only call
        // without load-more comes from setupData, while the map is still empty.
        val startIndex = timeTextMap.size
        entity.list?.let {
            val size = it.size
            for (index in 0 until size) {
                // A missing time text is labelled "--".
                timeTextMap[startIndex + index] = it[index].timeText ?: "--"
            }
            if (isLoadMore) {
                historyAdapter?.addData(it)
            } else {
                historyAdapter?.setNewData(it)
            }
            // An empty page ends paging; a null list skips this block, so neither end nor complete
            // is signalled.
            if (it.size < 1) {
                historyAdapter?.loadMoreEnd()
            } else {
                historyAdapter?.loadMoreComplete()
            }
        }
    }

    fun showEmptyView() {
        // A new view is inflated without a parent on each call and handed to the adapter.
        val view: View = LayoutInflater.from(this).inflate(R.layout.empty_view_for_managing_director, null)
        val desc: TextView = view.findViewById<TextView>(R.id.tv_no_data)!!
        desc.text = CommonUtil.getString(R.string.no_search_history)
        val imageView: ImageView = view.findViewById<ImageView>(R.id.image_empty)!!
        imageView.setImageDrawable(CommonUtil.getDrawable(
                R.drawable.ic_me_search_null))
        historyAdapter?.setEmptyView(view)
    }

    override fun onResume() {
        super.onResume()
        LogAgent.pageView("search_history_list")
    }

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, SearchHistoryActivity::class.java))
        }
    }

}
