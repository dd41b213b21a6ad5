/*
 * Shows the signed-in user's call records as a paged list that loads more rows on scroll. loadData
 * shows a loading dialog and requests the first page, and the adapter's load-more listener
 * requests each later page. Both share offset and pageSize: each successful page moves offset
 * forward by pageSize. Every response, whether success, error or failure, dismisses the dialog and
 * installs the empty view. callAdapter is set in initRecyclerView, so that must run before any
 * response arrives.
 */
package com.pelrofen.zdao.me.activity

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pelrofen.logagent.LogAgent
import com.pelrofen.zdao.R
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity
import com.pelrofen.zdao.api.retrofit.entity.ErrorData
import com.pelrofen.zdao.base.BaseActivity
import com.pelrofen.zdao.me.adapter.CallHistoryAdapter
import com.pelrofen.zdao.api.request.DefaultCallback
import com.pelrofen.zdao.api.request.SearchApiImpl
import com.pelrofen.zdao.search.entity.CallHistoryData
import com.pelrofen.zdao.util.CommonUtil
import com.pelrofen.zdao.util.StatusBarUtils
import com.pelrofen.zdao.view.CustomLoadMoreView
import com.pelrofen.zdao.view.LoadingDialog

class CallHistoryActivity : BaseActivity() {
    // start index of the next page to request
    var offset = 0
    var loadingDialog: LoadingDialog? = null
    /**
     * Used as the request size, as the step offset moves by, and as the threshold for a short last
     * page.
     */
    var pageSize = 20
    /**
     * Set only in initRecyclerView; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var callAdapter: CallHistoryAdapter
    override fun getLayoutResId(): Int {
        return R.layout.activity_call_history
    }

    override fun loadData() {
        // The dialog is created only for the first load, and the callbacks later dismiss it
        // through this stored reference.
        loadingDialog = LoadingDialog(this).apply {
            show()
        }
        loadCallHistory(false)
    }

    override fun initView() {
        initToolbar()
        initRecyclerView()
    }

    fun initRecyclerView() {
        val recyclerView = findViewById<RecyclerView>(R.id.recycler_call_history)!!
        callAdapter = CallHistoryAdapter()
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = callAdapter
        callAdapter.onItemClickListener =
            CallHistoryItemClickListener(callAdapter, this, recyclerView)
        // Load-more requests pass true, so their rows are appended instead of replacing the list.
        callAdapter.setOnLoadMoreListener({ loadCallHistory(true) }, recyclerView)
        callAdapter.setLoadMoreView(CustomLoadMoreView())
    }

    fun initToolbar() {
        val toolbar = findViewById<Toolbar>(R.id.tool_bar)!!
        toolbar.findViewById<TextView>(R.id.tv_toolbar_center)!!.text =
            CommonUtil.getResString(R.string.call_history)
        toolbar.setNavigationOnClickListener { finish() }
        StatusBarUtils.setStatusBarStyle(this, false, true)
    }

    fun loadCallHistory(isLoadMore: Boolean) {
        SearchApiImpl.getInstance().fetchCallRecords(
            offset,
            pageSize,
            object : DefaultCallback<List<CallHistoryData>>() {
                override fun onError(error: Throwable?) {
                    super.onError(error)
                    // The empty view is rebuilt and set on every outcome, not only when the list
                    // is empty.
                    showEmptyView()
                    loadingDialog?.dismiss()
                    if (isLoadMore) {
                        // Only a load-more request reports failure to the adapter; offset is not
                        // advanced, so a retry asks for the same page.
                        callAdapter.loadMoreFail()
                    }

                }

                override fun onSuccess(entity: BaseEntity<List<CallHistoryData>>?) {
                    super.onSuccess(entity)
                    showEmptyView()
                    loadingDialog?.dismiss()
                    val list = entity?.data
                    list?.let { showData ->
                        offset += pageSize
                        if (isLoadMore) {
                            callAdapter.addData(showData)
                        } else {
                            // A first-page load replaces whatever rows the adapter held.
                            callAdapter.setNewData(showData)
                        }
                        // a short page means there is nothing more to load
                        if (showData.size < pageSize) {
                            // For example, 7 rows against a pageSize of 20 ends paging.
                            callAdapter.loadMoreEnd()
                        } else {
                            callAdapter.loadMoreComplete()
                        }
                    } ?: callAdapter.loadMoreEnd()


                }

                override fun onFailure(context: Context?, errorCode: Int, data: ErrorData<List<CallHistoryData>>?) {
                    super.onFailure(context, errorCode, data)
                    showEmptyView()
                    loadingDialog?.dismiss()
                    if (isLoadMore) {
                        callAdapter.loadMoreFail()
                    }
                }
            })
    }

    /**
     * A fresh view is inflated with no parent on every call.
     */
    fun showEmptyView() {
        val view =
            LayoutInflater.from(this).inflate(R.layout.empty_view_for_managing_director, null)
        (view.findViewById<View>(R.id.tv_no_data) as TextView).text =
            CommonUtil.getResString(R.string.no_call_history)
        (view.findViewById<View>(R.id.image_empty) as ImageView).setImageDrawable(
            CommonUtil.getResDrawable(R.drawable.ic_me_telephone_null)
        )
        callAdapter.setEmptyView(view)
    }

    override fun onResume() {
        super.onResume()
        // Logs a page view on each resume, not just on creation.
        LogAgent.pageView("call_history_list")
    }

    companion object Launcher {
        /**
         * A null context is ignored and nothing starts.
         */
        fun start(context: Context?) {
            context?.apply {
                val intent = Intent(context, CallHistoryActivity::class.java)
                startActivity(intent)
            }
        }
    }
}
