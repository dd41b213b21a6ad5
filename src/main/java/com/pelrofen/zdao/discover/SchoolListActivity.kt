/*
 * Shows the user's lesson list and lets them join a lesson's group chat. The list loads on every
 * onStart and on pull-to-refresh, and each reply replaces the adapter's rows. Tapping a row
 * requires login, then submits the lesson; the status in the reply decides whether the group chat
 * opens or the row is removed as ended. The companion entry point opens the screen only after
 * checkLoginAndProfile passes.
 */
package com.pelrofen.zdao.discover

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.pelrofen.zdao.R
import com.pelrofen.zdao.account.AccountManager2
import com.pelrofen.zdao.api.request.DefaultCallback
import com.pelrofen.zdao.api.request.YemaiApiClient
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity
import com.pelrofen.zdao.api.retrofit.entity.ErrorData
import com.pelrofen.zdao.base.BaseActivity
import com.pelrofen.zdao.im.msgdetail.activity.GroupChatDetailActivity
import com.pelrofen.zdao.util.CommonUtil
import com.pelrofen.zdao.util.StatusBarUtils
import com.pelrofen.zdao.view.SimpleRefreshLayout

class SchoolListActivity : BaseActivity() {
    /**
     * Both fields are assigned in initView, and the load replies use them, so initView must run
     * before any reply arrives.
     */
    lateinit var schoolListAdapter: SchoolListAdapter
    lateinit var refreshLayout: SimpleRefreshLayout

    override fun getLayoutId(): Int {
        return R.layout.activity_school_lesson_list
    }

    override fun initView() {
        // The !! here and below throws if the layout lacks the id.
        val toolbar = findViewById<Toolbar>(R.id.tool_bar)!!
        toolbar.setNavigationOnClickListener { finish() }
        StatusBarUtils.setStatusBarStyle(this, false, true)
        val centerTextView = findViewById<TextView>(R.id.tv_toolbar_center)!!
        centerTextView.text = "找到学堂"
        val recyclerView = findViewById<RecyclerView>(R.id.recycler_view)!!
        recyclerView.layoutManager = LinearLayoutManager(this)
        schoolListAdapter = SchoolListAdapter()
        recyclerView.adapter = schoolListAdapter
        // Binding lets setEmptyView(layout id) inflate the empty layout against this RecyclerView.
        schoolListAdapter.bindToRecyclerView(recyclerView)
        schoolListAdapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener {
            _, _, position ->
            joinLesson(position)
        }
        refreshLayout = findViewById<SimpleRefreshLayout>(R.id.refresh_layout)!!
        refreshLayout.setOnRefreshListener(object : SimpleRefreshLayout.RefreshListener {
            override fun onPull(view: View?, distance: Float) {
            }

            override fun onRefresh(view: View?) {
                loadSchoolList()
            }

            override fun onRefreshStop(view: View?) {
            }
        })
    }

    override fun onStart() {
        // Reloads each time the screen becomes visible, for example on return from a group chat,
        // so lesson states stay current.
        super.onStart()
        loadSchoolList()
    }

    private fun loadSchoolList() {
        YemaiApiClient.getInstance().getLessonList(object : DefaultCallback<LessonGroupResponse>() {
            override fun onStart() {
                super.onStart()
                showLoading()
            }

            override fun onSuccess(data: BaseEntity<LessonGroupResponse>?) {
                super.onSuccess(data)
                hideLoading()
                // The refresh is finished only when a pull started it, so loads from onStart leave
                // the refresh layout alone.
                if (refreshLayout.isRefreshing) {
                    refreshLayout.finishRefresh(SimpleRefreshLayout.RESULT_SUCCESS)
                }
                // A null body or an empty list clears the rows and shows the empty layout; a
                // non-empty list replaces the rows.
                if (data != null && !CommonUtil.isListEmpty(data.data?.lessonList)) {
                    schoolListAdapter.setNewData(data.data?.lessonList)
                } else {
                    schoolListAdapter.setNewData(arrayListOf())
                    schoolListAdapter.setEmptyView(R.layout.layout_school_empty)
                }
            }

            override fun onErrorResponse(code: Int, data: ErrorData<LessonGroupResponse>?) {
                super.onErrorResponse(code, data)
                hideLoading()
                // On error the current rows stay, and the refresh indicator returns to its default
                // state rather than success.
                if (refreshLayout.isRefreshing) {
                    refreshLayout.finishRefresh(SimpleRefreshLayout.DEFAULT_STATE)
                }
            }
        })
    }

    private fun joinLesson(position: Int) {
        val accountManager = AccountManager2.getInstance()
        // A logged-out tap only starts login; the user must tap again after logging in.
        if (!accountManager.isLoggedIn) {
            AccountManager2.getInstance().login(this)
            return
        }
        val itemData = schoolListAdapter.getItem(position)
        // A row with no lessonId does nothing when tapped.
        itemData?.lessonId?.let {
            YemaiApiClient.getInstance().submitLesson(it, object : DefaultCallback<LessonGroupResponse>() {
                override fun onStart() {
                    super.onStart()
                    showLoading()
                }

                override fun onSuccess(data: BaseEntity<LessonGroupResponse>?) {
                    super.onSuccess(data)
                    hideLoading()
                    // This check comes after hideLoading, so the loading indicator is dismissed
                    // even when the activity is finishing; only the navigation and list changes
                    // are skipped.
                    if (CommonUtil.isActivityFinished(this@SchoolListActivity)) return
                    if (data != null) {
                        val status = data.data?.status
                        // Status 1 or 2 with a non-empty groupId opens the group chat. Status 3
                        // shows the course-ended toast and removes the tapped row. Any other
                        // status, or status 1 or 2 with no groupId, does nothing.
                        if ((status == 1 || status == 2) && !CommonUtil.isStringEmpty(data.data?.groupId)) {
                            GroupChatDetailActivity.start(this@SchoolListActivity, data.data?.groupId)
                        } else if (data.data?.status == 3) {
                            CommonUtil.showToast("课程已结束")
                            schoolListAdapter.remove(position)
                        }
                    }
                }

                override fun onErrorResponse(code: Int, data: ErrorData<LessonGroupResponse>?) {
                    super.onErrorResponse(code, data)
                    hideLoading()
                    // Any error reply shows a generic try-later toast and leaves the list
                    // unchanged.
                    CommonUtil.showToast("服务异常，稍后再试")
                }
            })
        }
    }

    companion object {
        fun startActivity(context: Context?) {
            // When checkLoginAndProfile returns false, no screen opens.
            if (AccountManager2.getInstance().checkLoginAndProfile(context)) {
                val intent = Intent(context, SchoolListActivity::class.java)
                context?.startActivity(intent)
            }
        }
    }
}
