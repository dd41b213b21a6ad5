/*
 * Shows a paged, searchable list of groups and sends taps on a row to the chat, join, or
 * create-group flows. Each fresh load resets the offset to zero and starts a new generation. Each
 * load-more request asks for the next page at loadedCount. Every network callback first compares
 * its captured generation with loadSeq, so a reply from an older search or refresh can never
 * overwrite newer results. The search box's text watcher and its IME search action both update
 * keyword and then start a fresh load.
 */
package com.pelrofen.zdao.discover

import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pelrofen.logagent.LogAgent
import com.pelrofen.zdao.R
import com.pelrofen.zdao.account.AccountManager
import com.pelrofen.zdao.account.AccountManager2
import com.pelrofen.zdao.api.request.YemaiApiClient
import com.pelrofen.zdao.api.request.DefaultCallback
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity
import com.pelrofen.zdao.api.retrofit.entity.ErrorData
import com.pelrofen.zdao.base.BaseActivity
import com.pelrofen.zdao.base.ResultCallback2
import com.pelrofen.zdao.im.group.CreateNewGroupActivity
import com.pelrofen.zdao.im.group.manager.GroupManager
import com.pelrofen.zdao.im.msgdetail.activity.GroupChatDetailActivity
import com.pelrofen.zdao.util.CommonUtil
import com.pelrofen.zdao.util.StatusBarUtils
import com.pelrofen.zdao.view.IconFontTextView
import com.pelrofen.zdao.view.dialog.GroupQrDialog
import com.pelrofen.zdao.view.dialog.VipConstraintDialog

class GroupListActivity : BaseActivity() {

    private var recyclerView: RecyclerView? = null
    private var refreshLayout: SwipeRefreshLayout? = null
    private var searchEdit: AppCompatEditText? = null
    private var clearButton: IconFontTextView? = null
    private var bottomLayout: LinearLayout? = null

    /**
     * The same adapter instance serves the click listeners and the load callbacks. setNewData
     * replaces the rows after a fresh load, and addData appends them after a load-more.
     */
    val adapter = GroupListAdapter()

    /**
     * Also works as the end-of-list threshold: a reply with fewer than 20 groups ends load-more
     * for the current query.
     */
    val pageSize = 20

    // offset of the next page to request
    var loadedCount = 0

    // generation of the current fresh load; responses from an older generation are ignored
    private var loadSeq = 0

    /**
     * A null keyword means the list is unfiltered. It also makes the toolbar navigation finish the
     * activity instead of clearing the search. Both the text watcher and the IME search action
     * write it.
     */
    var keyword: String? = null

    /**
     * Logs the page view and starts a fresh load, which resets the offset and the generation.
     */
    override fun onPageStart() {
        LogAgent.pageView("group_recommend_list")
        loadGroups(false)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_group_list
    }

    override fun initViews() {
        StatusBarUtils.setStatusBarStyle(this, false, true)
        val toolBar = findViewById<Toolbar>(R.id.tool_bar)!!
        recyclerView = findViewById(R.id.recyclerView)
        refreshLayout = findViewById(R.id.refreshLayout)
        searchEdit = findViewById(R.id.et_search)
        clearButton = findViewById(R.id.imgClear)
        bottomLayout = findViewById(R.id.ll_bottom)

        // When a search is active, clearing the text fires afterTextChanged. That sets keyword to
        // null and reloads, so the first back press only returns to the unfiltered list.
        toolBar.setNavigationOnClickListener {
            if (keyword == null) finish()
            else {
                searchEdit?.setText(null)
            }
        }
        val tvTitle = toolBar.findViewById<TextView>(R.id.tv_toolbar_center)!!
        tvTitle.text = "红包群"

        recyclerView?.layoutManager = LinearLayoutManager(this)
        recyclerView?.adapter = adapter

        initListeners()
    }

    private fun initListeners() {
        // Load-more appends the page that starts at loadedCount. Pull-to-refresh starts over from
        // offset 0.
        adapter.setOnLoadMoreListener({ loadGroups(true) }, recyclerView)
        refreshLayout?.setOnRefreshListener { loadGroups(false) }
        adapter.onItemClickListener =
            BaseQuickAdapter.OnItemClickListener { adapter, _, position ->
                val items = adapter.data
                // Tapping the row itself only opens the chat when the entity's status is 2. Rows
                // with any other status ignore the tap, and joining goes through the tvJoin child
                // click instead.
                if (items[position] is GroupListItemEntity) {
                    val groupEntity = items[position] as GroupListItemEntity
                    if (groupEntity.status == 2) {
                        groupEntity.groupId?.let {
                            GroupChatDetailActivity.start(this@GroupListActivity, it)
                        }
                    }
                }
            }
        adapter.setOnItemChildClickListener(ChildClickListener(this))
        // An empty query clears keyword. A query equal to the current keyword returns true without
        // a second load. Actions other than search return false, so the default editor handling
        // still runs.
        searchEdit?.setOnEditorActionListener { textView, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (CommonUtil.isEmpty(textView.text.toString())) {
                    keyword = null
                } else if (textView.text.toString() != keyword) {
                    keyword = textView.text.toString()
                } else {
                    return@setOnEditorActionListener true
                }
                loadGroups(false)
                return@setOnEditorActionListener true
            }
            false
        }

        searchEdit?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // This runs after every edit, so typing reloads the list on each change. Because
                // of that, keyword usually already matches the text when the IME search action
                // arrives, and that handler then skips its own load.
                if (CommonUtil.isEmpty(s?.toString())) {
                    clearButton?.visibility = View.GONE
                    keyword = null
                } else {
                    clearButton?.visibility = View.VISIBLE
                    if (s.toString() == keyword) return
                    else keyword = s.toString()
                }
                loadGroups(false)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })

        // The create-group screen opens only when checkLogin returns true.
        bottomLayout?.setOnClickListener {
            if (AccountManager2.getInstance().checkLogin(this)) {
                CreateNewGroupActivity.launch(this)
            }
        }
        clearButton?.setOnClickListener {
            searchEdit?.setText(null)
        }
    }

    /**
     * Keeps a reference to the activity so it can show dialogs and start screens from a child
     * click.
     */
    private class ChildClickListener(private val activity: GroupListActivity) :
        BaseQuickAdapter.OnItemChildClickListener {
        override fun onItemChildClick(
            adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int
        ) {
            if (view.id == R.id.tvJoin) {
                // Only taps on tvJoin are handled, and only after checkLoginAndProfile passes.
                // Status 0 starts a join, status 2 opens the chat, and any other status does
                // nothing.
                if (AccountManager2.getInstance().checkLoginAndProfile(activity)) {
                    LogAgent.action("group_recommend_list", "群_申请加入")
                    val item = adapter.data[position]
                    if (item != null && item is GroupListItemEntity) {
                        val groupId = item.groupId
                        if (groupId != null) {
                            when (item.status) {
                                0 -> {
                                    // 加入
                                    if (item.redeemCodeFlag == 1) {
                                        GroupQrDialog(activity, groupId).also {
                                            if (!it.isShowing)
                                                it.show()
                                        }
                                    } else {
                                        GroupManager.getInstance()
                                            .getApplyInviteCount(
                                                JoinCheckCallback(
                                                    groupId,
                                                    item,
                                                    this
                                                )
                                            )
                                    }
                                }
                                2 -> {
                                    // 已加入
                                    GroupChatDetailActivity.start(activity, groupId)
                                }
                            }
                        }
                    }
                }
            }
        }

        /**
         * A count above zero opens the group chat using cpId2. A null count, or one of zero or
         * less, shows the apply-limit dialog instead.
         */
        private class JoinCheckCallback(
            private val groupId: String,
            private val item: Any,
            private val listener: ChildClickListener
        ) : ResultCallback2<Int?> {
            override fun onResult(t: Int?) {
                if (t != null && t > 0) {
                    GroupManager.getInstance().openGroupChat(
                        listener.activity,
                        AccountManager2.getInstance().cpId2,
                        groupId
                    )
                } else {
                    VipConstraintDialog.showGroupApplyLimit(listener.activity)
                }
            }
        }
    }

    /**
     * Captures the generation before the request goes out. For example, typing "a" and then "ab"
     * quickly gives sequences 3 and 4. If the reply for 3 arrives late, it fails the seq check and
     * is dropped.
     */
    fun loadGroups(isLoadMore: Boolean) {
        if (!isLoadMore) {
            loadedCount = 0
            loadSeq++
        }
        val seq = loadSeq
        YemaiApiClient.getInstance()
            .getZdimGroups(loadedCount, pageSize, keyword, object : DefaultCallback<GroupListEntity>() {
                override fun onSuccess(t: BaseEntity<GroupListEntity?>?) {
                    super.onSuccess(t)
                    if (seq != loadSeq) return
                    t?.data?.groups?.also { groups ->
                        if (groups.size < pageSize) {
                            if (isLoadMore) {
                                adapter.addData(groups)
                                adapter.loadMoreEnd()
                            } else {
                                adapter.setNewData(groups)
                                adapter.loadMoreEnd()
                            }
                        } else {
                            if (isLoadMore) {
                                adapter.addData(groups)
                                adapter.loadMoreComplete()
                            } else {
                                adapter.setNewData(groups)
                                adapter.loadMoreComplete()
                            }
                            loadedCount += groups.size
                        }
                    }
                    refreshLayout?.isRefreshing = false
                }

                override fun onErrorResponse(code: Int, data: ErrorData<GroupListEntity?>?) {
                    super.onErrorResponse(code, data)
                    if (seq != loadSeq) return
                    // Any failure ends load-more until the next fresh load and hides the refresh
                    // indicator. A stale generation returns before touching either.
                    adapter.loadMoreEnd()
                    refreshLayout?.isRefreshing = false
                }

                override fun onError(t: Throwable?) {
                    super.onError(t)
                    if (seq != loadSeq) return
                    adapter.loadMoreEnd()
                    refreshLayout?.isRefreshing = false
                }
            })
    }

    companion object {
        /**
         * Does nothing when context is null.
         */
        fun start(context: Context?) {
            context?.run {
                this.startActivity(Intent(this, GroupListActivity::class.java))
            }
        }
    }
}
