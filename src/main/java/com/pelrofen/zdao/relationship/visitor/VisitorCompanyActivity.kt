/*
 * Shows visitor counts and a paged list of visitors for the company whose id arrives as
 * EXTRA_HOST_ID, with access gated on VIP status. initViews reads the id and builds the toolbar
 * and list, and selectInitialTab then loads the first page and installs the empty view. Both steps
 * use the lateinit visitorAdapter, so initRecyclerView must run before them. Each response goes
 * through renderVisitors, which replaces or appends rows, stops paging after a short page, binds
 * the counters and, for non-VIP users, adds a footer that offers membership. Back and up
 * navigation both pass through checkApnAlert, which can hold the user on the page with a dialog.
 */
package com.pelrofen.zdao.relationship.visitor

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pelrofen.logagent.LogAgent
import com.pelrofen.zdao.R
import com.pelrofen.zdao.account.AccountManager
import com.pelrofen.zdao.account.AccountManager2
import com.pelrofen.zdao.api.request.DefaultCallback
import com.pelrofen.zdao.api.request.SearchApiImpl
import com.pelrofen.zdao.api.request.YemaiApiClient
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity
import com.pelrofen.zdao.api.retrofit.entity.ErrorData
import com.pelrofen.zdao.base.BaseActivity
import com.pelrofen.zdao.base.ResultCallback2
import com.pelrofen.zdao.persondetails.PersonDetailActivity
import com.pelrofen.zdao.util.CommonUtils
import com.pelrofen.zdao.util.DialogUtil
import com.pelrofen.zdao.util.DisplayUtils
import com.pelrofen.zdao.util.StatusBarUtils
import com.pelrofen.zdao.view.LoadMoreView2
import com.pelrofen.zdao.view.dialog.AlertDialogHelper
import com.pelrofen.zdao.vip.VipInfoEntity
import com.pelrofen.zdao.wallet.manager.BuyVipDialogManager

/**
 * 企业访客页面
 */
class VisitorCompanyActivity : BaseActivity() {
    companion object {
        /**
         * A VIP user opens the page at once. Anyone else gets the pay dialog, and the page opens
         * only if that dialog reports true; false or null leaves the user where they are.
         */
        fun start(context: Context, hostId: String?) {
            if (AccountManager2.getInstance().isVip2) {
                context.startActivity(Intent(context, VisitorCompanyActivity::class.java).apply {
                    putExtra("EXTRA_HOST_ID", hostId)
                })
            } else {
                BuyVipDialogManager.showPayDialog(
                    CommonUtils.getActivityFromContext(context),
                    "开通会员即可查看访客信息", "vip_alert", "企业访客", object : ResultCallback2<Boolean> {
                        override fun onResult(res: Boolean?) {
                            if (null != res && res) {
                                context.startActivity(
                                    Intent(
                                        context,
                                        VisitorCompanyActivity::class.java
                                    ).apply {
                                        putExtra("EXTRA_HOST_ID", hostId)
                                    })
                            }
                        }
                    })
            }
        }
    }

    private var totalViewCountView: TextView? = null
    private var todayVisitorCountView: TextView? = null
    private var todayViewCountView: TextView? = null
    lateinit var visitorAdapter: VisitorCompanyAdapter
    private var hostId: String? = null
    override fun getLayoutId() = R.layout.activity_visitor_company

    /**
     * The first page is requested before the empty view is installed. The empty view shows only
     * while the adapter holds no rows.
     */
    override fun selectInitialTab() {
        loadVisitorPage(false)
        showEmptyView()
    }

    override fun initViews() {
        totalViewCountView = findViewById(R.id.tv_total_view_count)
        todayVisitorCountView = findViewById(R.id.tv_today_visitor_count)
        todayViewCountView = findViewById(R.id.tv_today_view_count)
        // hostId may be null. Every later check treats a null or empty id as another company's
        // page.
        hostId = intent.getStringExtra("EXTRA_HOST_ID")
        initToolbar()
        initRecyclerView()
    }

    private fun initToolbar() {
        findViewById<Toolbar>(R.id.tool_bar)!!.setNavigationOnClickListener {
            if (!checkApnAlert()) {
                finish()
            }
        }
        findViewById<TextView>(R.id.tv_toolbar_center)!!.setText(R.string.company_visitor)
        StatusBarUtils.setStatusBarStyle(this, false, true)
    }

    private fun initRecyclerView() {
        val recyclerView = findViewById<RecyclerView>(R.id.rv_company)!!
        visitorAdapter = VisitorCompanyAdapter()
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = visitorAdapter
        // A VIP click opens the visitor's detail page and logs vip_status 1. Any other click logs
        // vip_status 0 and offers membership instead.
        visitorAdapter.setOnItemClickListener { adapter, view, position ->
            val visitor = adapter.getItem(position) as VisitorEntity.VisitorItem
            if (visitor != null && AccountManager2.getInstance().isVip2()) {
                LogAgent.action(
                    "company_visitors",
                    "公司访客_访客",
                    LogAgent.json().add("vip_status", 1).get()
                )
                PersonDetailActivity.start(this, visitor.cpId, 0)
            } else {
                LogAgent.action(
                    "company_visitors",
                    "公司访客_访客",
                    LogAgent.json().add("vip_status", 0).get()
                )
                BuyVipDialogManager.showPayDialog(
                    this,
                    "开通会员即可查看访客信息", "vip_alert", "企业访客", object : ResultCallback2<Boolean> {
                        override fun onResult(res: Boolean?) {
                            // After a successful purchase, the chosen visitor's detail opens. The
                            // list then reloads from offset 0 and the footers are removed, so the
                            // membership footer shown to non-VIP users disappears.
                            if (null != res && res) {
                                PersonDetailActivity.start(this@VisitorCompanyActivity, visitor.cpId, 0)
                                loadVisitorPage(false)
                                adapter.removeAllFooterView()
                            }
                        }
                    })
            }
        }
        visitorAdapter.setLoadMoreView(LoadMoreView2())
        // Load-more passes true, so the next request starts after the rows already shown.
        visitorAdapter.setOnLoadMoreListener({
            loadVisitorPage(true)
        }, recyclerView)
    }

    /**
     * The callback is invoked only from onSuccess, and the flag is always true there. The only
     * caller ignores the flag and uses just the tip text.
     */
    private fun requestVipStatus(callback: (isVip: Boolean, tips: String) -> Unit) {
        YemaiApiClient.getInstance()
            .fetchVipInfo(object : DefaultCallback<VipInfoEntity>() {
                override fun onSuccess(entity: BaseEntity<VipInfoEntity>?) {
                    super.onSuccess(entity)
                    callback(true, entity?.data?.getTipText().toString())
                }
            })
    }

    private fun loadVisitorPage(isLoadMore: Boolean) {
        // The offset is the number of rows already in the adapter. With 20 rows loaded, a
        // load-more asks from offset 20, while a refresh asks from 0.
        val offset = if (isLoadMore) {
            visitorAdapter.data.size
        } else {
            0
        }
        SearchApiImpl.getInstance()
            .fetchVisitorsPaged(
                hostId,
                offset,
                object : DefaultCallback<VisitorEntity>() {
                    override fun onSuccess(baseEntity: BaseEntity<VisitorEntity>) {
                        super.onSuccess(baseEntity)
                        renderVisitors(baseEntity.data, isLoadMore)
                    }

                    override fun onFailure(
                        context: Context?,
                        errorCode: Int,
                        data: ErrorData<VisitorEntity>?
                    ) {
                        super.onFailure(context, errorCode, data)
                        // A failed request ends load-more, so the list stops asking for further
                        // pages after an error.
                        visitorAdapter.loadMoreEnd()
                    }
                })
    }

    private fun showEmptyView() {
        val view = LayoutInflater.from(this).inflate(R.layout.layout_data_empty, null)
        val tipTv = view.findViewById<TextView>(R.id.tv_tip)!!
        tipTv.setText(
            if (CommonUtils.isStringEmpty(hostId) || !AccountManager2.getInstance().isOwnCompany(hostId)) {
                R.string.other_company_visitor_empty
            } else {
                R.string.own_company_visitor_empty
            }
        )
        visitorAdapter.setEmptyView(view)
    }

    private fun bindStatistics(entity: VisitorEntity) {
        totalViewCountView?.text = DisplayUtils.formatCount(entity.pv)
        todayViewCountView?.text = DisplayUtils.formatCount(entity.todayPv)
        todayVisitorCountView?.text = DisplayUtils.formatCount(entity.todayUv)
    }

    private fun renderVisitors(entity: VisitorEntity?, isLoadMore: Boolean) {
        // A null or empty page ends paging and returns early, leaving the rows and counters as
        // they were.
        if (entity == null || CommonUtils.isListEmpty(entity.itemList)) {
            visitorAdapter.loadMoreEnd()
            return
        }
        visitorAdapter.loadMoreComplete()
        if (isLoadMore) {
            visitorAdapter.addData(entity.itemList)
        } else {
            visitorAdapter.setNewData(entity.itemList)
        }
        // A page with fewer than 10 items is taken as the last one. For example, 7 items end
        // paging, while exactly 10 keep it open until a later request comes back empty.
        if ((entity.itemList?.size ?: 0) < 10) {
            visitorAdapter.loadMoreEnd()
        }
        // For non-VIP users, every successful render requests the VIP tip again and sets the
        // membership footer from it.
        if (!AccountManager2.getInstance().isVip2()) {
            requestVipStatus { _, s ->
                visitorAdapter.setFooterView(createLimitView(s))
            }
        }
        // The counters come from the latest page, so a load-more also refreshes them.
        bindStatistics(entity)
    }

    private fun createLimitView(text: String): View {
        val view = LayoutInflater.from(this).inflate(R.layout.layout_visit_company_limit, null)
        val tvTitle = view.findViewById<TextView>(R.id.tv_title)!!
        tvTitle.setText(R.string.check_company_visitor)
        val tvVip = view.findViewById<TextView>(R.id.tv_vip)!!
        tvVip.text = text
        // The pay dialog here is tagged company_visitors rather than vip_alert. On success, the
        // list reloads from offset 0 and the footer is dropped.
        tvVip.setOnClickListener {
            LogAgent.action("company_visitors", "公司访客_开通会员")
            BuyVipDialogManager.showPayDialog(this,
                "开通会员即可查看访客信息", "company_visitors", "企业访客", object : ResultCallback2<Boolean> {
                    override fun onResult(res: Boolean?) {
                        if (null != res && res) {
                            loadVisitorPage(false)
                            visitorAdapter.removeAllFooterView()
                        }
                    }
                })
        }
        return view
    }

    private fun checkApnAlert(): Boolean {
        // On another company's page, or when the id is missing, this returns false, and the caller
        // finishes the page normally.
        return if (CommonUtils.isStringEmpty(hostId) || !AccountManager2.getInstance().isOwnCompany(hostId)) {
            false
        } else {
            // On the user's own company page, the result comes from the dialog helper. Its
            // positive action logs is_allow 0 with from_pageid 4 and then finishes the page
            // itself.
            DialogUtil.showNotificationDoubleCheckDialog(this,
                224,
                object : AlertDialogHelper.PositiveListener {
                    override fun onPositiveClick() {
                        LogAgent.action(
                            "apn_alert",
                            "apn_alert_click",
                            LogAgent.json()
                                .add("from_pageid", 4)
                                .add("is_allow", 0)
                                .get()
                        )
                        finish()
                    }
                })
        }
    }

    override fun onBackPressed() {
        // The default back handling runs only when checkApnAlert returns false, so a true result
        // keeps the page open behind its dialog.
        if (!checkApnAlert()) {
            super.onBackPressed()
        }
    }

    override fun onResume() {
        super.onResume()
        // VIP status is read on every resume, so the page view reflects a purchase made while the
        // page was open.
        LogAgent.pageView(
            "company_visitors",
            LogAgent.json().add("vip_status", if (AccountManager2.getInstance().isVip2()) 1 else 0)
                .get()
        )
    }
}
