/*
 * Shows a company's business opportunity feed in pages of 10 and lets the user publish new
 * opportunities. `loadData` sends `lastTime` as a paging cursor. A first load or pull-to-refresh
 * replaces the list, load-more appends to it, and each non-empty page moves `lastTime` to its last
 * item's value. Refresh clears the cursor before reloading. The publish button first dismisses a
 * guide overlay, then toggles a popup whose three entries open creation pages after a login check.
 * While the popup is shown the window is faded, and its dismiss listener restores full opacity.
 */
package com.pelrofen.zdao.enterprise.company

import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.pelrofen.logagent.LogAgent
import com.pelrofen.zdao.R
import com.pelrofen.zdao.account.AccountManager
import com.pelrofen.zdao.account.AccountManager2
import com.pelrofen.zdao.api.request.DefaultCallback
import com.pelrofen.zdao.api.request.YemaiApiClient
import com.pelrofen.zdao.api.retrofit.ApiClient
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity
import com.pelrofen.zdao.api.retrofit.entity.BusinessOpportunityEntity
import com.pelrofen.zdao.api.retrofit.entity.ErrorData
import com.pelrofen.zdao.base.BaseActivity
import com.pelrofen.zdao.cache.AppPreferences
import com.pelrofen.zdao.enterprise.company.adapter.BusinessListAdapter
import com.pelrofen.zdao.util.CommonUtils
import com.pelrofen.zdao.util.StatusBarUtils

class CompanyBusinessOpportunityListActivity : BaseActivity() {
    /**
     * Publicly readable but only assigned here, in `initView`.
     */
    var adapter: BusinessListAdapter? = null
        private set
    private var refreshLayout: SwipeRefreshLayout? = null
    private var publishButton: ImageView? = null

    /**
     * Kept so a second tap on the publish button can dismiss the open popup. A new popup is built
     * on each show.
     */
    var popupWindow: PopupWindow? = null
        private set
    private var companyId: String? = null
    /**
     * Null means the first page. Otherwise it holds the `lastTime` of the last item loaded, and
     * the next request continues after it.
     */
    private var lastTime: Long? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_company_business_opportunity_list
    }

    override fun parseArguments(bundle: Bundle) {
        companyId = bundle.getString("companyId")
    }

    override fun initData() {
        LogAgent.pageView("企业商机动态页")
        loadData(false)
    }

    override fun initView() {
        StatusBarUtils.setStatusBarStyle(this, false, true)
        // `!!` throws at startup if the layout lacks these views.
        val toolBar = findViewById<Toolbar>(R.id.tool_bar)!!
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)!!
        val pubulishGuide = findViewById<ConstraintLayout>(R.id.constraint_publish_guide)!!
        publishButton = findViewById(R.id.publishBusiness)
        refreshLayout = findViewById(R.id.refreshLayout)
        toolBar.setNavigationOnClickListener {
            finish()
        }
        toolBar.findViewById<TextView>(R.id.tv_toolbar_center)?.apply {
            text = "商机动态"
        }

        // Load-more is bound to the RecyclerView and calls `loadData(true)` with whatever cursor
        // the last page left.
        adapter = BusinessListAdapter().apply {
            setOnLoadMoreListener(object : BaseQuickAdapter.RequestLoadMoreListener {
                override fun onLoadMoreRequested() {
                    loadData(true)
                }
            }, recyclerView)
        }
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter

        // Clearing the cursor makes the request start from the first page, and `loadData(false)`
        // then replaces the list.
        refreshLayout?.setOnRefreshListener {
            lastTime = null
            loadData(false)
        }
        publishButton?.setOnClickListener {
            // When the guide is showing and the preference flag is set, a tap only hides the
            // guide. Otherwise the tap closes an open popup, or opens one after the login and
            // profile check passes.
            if (pubulishGuide.visibility == View.VISIBLE && AppPreferences.getBoolean("home_publish_business_guide", false)) {
                pubulishGuide.visibility = View.GONE
            } else {
                if (popupWindow?.isShowing == true) {
                    popupWindow?.dismiss()
                } else if (AccountManager2.getInstance().checkLoginAndProfile(this)) {
                    publishButton?.let { showPublishPopup(it) }
                }
            }
        }
    }

    private fun showPublishPopup(view: View) {
        val contentView = LayoutInflater.from(this).inflate(R.layout.pop_publish_business, null)
        // Measured here so the button's `measuredWidth` has a value when the popup's x offset is
        // computed below.
        publishButton?.measure(0, 0)
        popupWindow = PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        popupWindow?.isOutsideTouchable = true
        // With a background set, touches outside the popup dismiss it.
        popupWindow?.setBackgroundDrawable(BitmapDrawable())
        popupWindow?.getContentView()?.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        // Undoes the 0.8 alpha applied after showing, however the popup is closed.
        popupWindow?.setOnDismissListener(object : PopupWindow.OnDismissListener {
            override fun onDismiss() {
                val window = window
                if (window != null) {
                    val params = window.attributes
                    params.alpha = 1f
                    window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
                    window.attributes = params
                }
            }
        })
        popupWindow?.isFocusable = true
        val location = IntArray(2)
        // `location[1]` is the button's y within the window. The popup is placed from the root
        // view's top-right corner at 184dp above that.
        view.getLocationInWindow(location)
        popupWindow?.showAtLocation(view.rootView, Gravity.TOP or Gravity.RIGHT,
            publishButton?.measuredWidth ?: CommonUtils.dp2px(15f) - CommonUtils.dp2px(22f), location[1] - CommonUtils.dp2px(184f))
        // Fades the whole window to 80% while the popup is up. The dim flag is cleared so only the
        // alpha change applies.
        val window = window
        if (window != null) {
            val params = window.attributes
            params.alpha = 0.8f
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            window.attributes = params
        }

        val pictureIntroduced = popupWindow?.getContentView()?.findViewById<ConstraintLayout>(R.id.constraint_introduced_pic)
        val picturePublish = popupWindow?.getContentView()?.findViewById<ConstraintLayout>(R.id.constraint_publish_pic)
        val videoPublish = popupWindow?.getContentView()?.findViewById<ConstraintLayout>(R.id.constraint_publish_video)

        // All three entries follow the same pattern. They pick a `from` tag by the current login
        // state, then open their creation URL and dismiss the popup only when `checkLoginFrom`
        // passes.
        pictureIntroduced?.setOnClickListener {
            val from = if(AccountManager2.getInstance().isLoggedIn()) "add_business_introduce" else "main_add_business_introduce"
            if (AccountManager2.getInstance().checkLoginFrom(this, from)) {
                CommonUtils.openUrl(this, ApiClient.UrlConfig.getCreateIntroducedBusinessUrl())
                popupWindow?.dismiss()
            }
        }

        picturePublish?.setOnClickListener {
            val from = if(AccountManager2.getInstance().isLoggedIn()) "add_business_picture" else "main_add_business_picture"
            if (AccountManager2.getInstance().checkLoginFrom(this, from)) {
                CommonUtils.openUrl(this, ApiClient.UrlConfig.getCreateBusinessPicUrl())
                popupWindow?.dismiss()
            }
        }

        videoPublish?.setOnClickListener {
            val from = if(AccountManager2.getInstance().isLoggedIn()) "add_business_video" else "main_add_business_video"
            if (AccountManager2.getInstance().checkLoginFrom(this, from)) {
                CommonUtils.openUrl(this, ApiClient.UrlConfig.getCreateBusinessVideoUrl())
                popupWindow?.dismiss()
            }
        }
    }

    /**
     * Requests 10 items after `lastTime`. For example, the first call sends null and gets 10
     * items, which `setNewData` shows, and `lastTime` becomes item 10's value. The next load-more
     * sends that value and appends the result.
     */
    fun loadData(loadMore: Boolean) {
        YemaiApiClient.getInstance().getCompanyStaffBusinessOpptyList(companyId, lastTime, 10, object : DefaultCallback<BusinessOpportunityEntity>() {
            // Errors end load-more and stop the refresh spinner, leaving the list and cursor
            // unchanged.
            override fun onError(e: Throwable?) {
                super.onError(e)
                adapter?.loadMoreEnd()
                refreshLayout?.isRefreshing = false
            }

            override fun onSuccess(entity: BaseEntity<BusinessOpportunityEntity>?) {
                super.onSuccess(entity)
                entity?.data?.let {data ->
                    data.datas?.let {
                        // An empty page only ends load-more. The shown list and the cursor stay as
                        // they were.
                        if (it.size == 0) {
                            adapter?.loadMoreEnd()
                        } else {
                            if (loadMore) {
                                adapter?.addData(it)
                            } else {
                                adapter?.setNewData(it)
                            }
                            adapter?.loadMoreComplete()
                            lastTime = it[it.size - 1].lastTime
                        }
                    }
                }
                // Reached on every success path, including a null body or null item list, so the
                // spinner always stops.
                refreshLayout?.isRefreshing = false
            }

            override fun onErrorResponse(errorCode: Int, data: ErrorData<BusinessOpportunityEntity>?) {
                super.onErrorResponse(errorCode, data)
                adapter?.loadMoreEnd()
                refreshLayout?.isRefreshing = false
            }
        })
    }

    /**
     * Sets the cursor from outside. The next `loadData` continues from this time.
     */
    fun updateLastTime(time: Long?) {
        lastTime = time
    }
}
