/*
 * Screen that shows one boss's details. The person id and name arrive as Intent extras, and
 * loadData fetches BossInfo with the id. bindDetail then rebuilds a vlayout DelegateAdapter with
 * one sub-adapter per section, stacked in the order they are added. On failure the screen closes;
 * error code 256 first shows a quota dialog. Any BossPlaceholder event posted on EventBus reloads
 * the whole page.
 */
package com.pelrofen.zdao.enterprise.boss

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.vlayout.DelegateAdapter
import com.alibaba.android.vlayout.VirtualLayoutManager
import com.pelrofen.logagent.LogAgent
import com.pelrofen.zdao.R
import com.pelrofen.zdao.api.request.DefaultCallback
import com.pelrofen.zdao.api.request.SearchApiImpl
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity
import com.pelrofen.zdao.api.retrofit.entity.ErrorData
import com.pelrofen.zdao.base.BaseActivity
import com.pelrofen.zdao.base.ResultCallback2
import com.pelrofen.zdao.util.CommonUtils
import com.pelrofen.zdao.util.StatusBarUtils
import com.pelrofen.zdao.view.dialog.VipConstraintDialog
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * @Description 老板详情
 */
class BossDetailActivity : BaseActivity() {
    /**
     * Boss id from the "key_pid" extra. It is sent to the fetch request, the relation analysis
     * section and the page-view log.
     */
    private var partnerId: String? = null
    /**
     * Name from the "key_name" extra, used when the fetched personName is null or empty.
     */
    private var partnerName: String? = null
    /**
     * Created in initView. bindDetail reaches it only through safe calls, so if it is still null,
     * nothing is shown.
     */
    private var delegateAdapter: DelegateAdapter? = null

    /**
     * 绑定老板详情
     */
    private fun bindDetail(bossInfo: BossInfo?) {
        // Clearing first stops a reload, for example one triggered by BossPlaceholder, from adding
        // a second copy of every section.
        delegateAdapter?.clear()

        //头部信息
        val headerAdapter = BossHeaderAdapter()
        // The fallback writes into bossInfo itself, so the later sections that read personName get
        // the name from the extra too.
        if (bossInfo?.personName.isNullOrEmpty()) {
            bossInfo?.personName = partnerName
        }
        // The header is added even when bossInfo is null.
        headerAdapter.setEntity(bossInfo)
        delegateAdapter?.addAdapter(headerAdapter)

        //控股企业
        bossInfo?.run {
            // Each optional section is added only when its list is non-null. An empty list still
            // adds the section. mosaic is passed on to each section as its mode.
            val bizList = this.businessAssociates
            if (bizList != null) {
                val bossListAdapter = BeneficiaryListDelegate().apply {
                    this.setBeneficiaries(bizList)
                    this.setBossId(bossInfo.personId)
                    this.setCompanyName(bossInfo.personName)
                    this.setMode(bossInfo.mosaic)
                }
                delegateAdapter?.addAdapter(bossListAdapter)
            }
        }


        //受益人
        bossInfo?.run {
            val bizList = this.companyBeneficiaries
            if (bizList != null) {
                val beneficiaryDelegate = BeneficiaryDelegate().apply {
                    this.setSummary(bizList)
                    this.setBossId(bossInfo.personId)
                    this.setCompanyName(bossInfo.personName)
                    this.setMode(bossInfo.mosaic)
                }
                delegateAdapter?.addAdapter(beneficiaryDelegate)
            }
        }

        //集团
        bossInfo?.run {
            val listGroups = this.groups
            if (listGroups != null) {
                val groupListDelegate = GroupListDelegate().apply {
                    this.setBossId(bossInfo.personId)
                    this.setItems(listGroups)
                    this.setMode(bossInfo.mosaic)
                }
                delegateAdapter?.addAdapter(groupListDelegate)
            }
        }

        //关联分析
        val relationAdapter = RelationAnalyzeAdapter()
        relationAdapter.setBossId(partnerId)
        relationAdapter.setRelationType(bossInfo?.mosaic ?: 0)
        delegateAdapter?.addAdapter(relationAdapter)

        //关联老板
        bossInfo?.run {
            val relatedCompanies = this.relatedCompanies
            if (relatedCompanies != null) {
                val bossListAdapter = BossListAdapter()
                bossListAdapter.setItems(relatedCompanies)
                bossListAdapter.setBossType(bossInfo.mosaic)
                bossListAdapter.setBossId(bossInfo.personId)
                delegateAdapter?.addAdapter(bossListAdapter)
            }
        }

        //老板动态
        val bossHistory = BossHistoryAdapter()
        // The history section is always added. setCompanyId receives personName, and with a null
        // bossInfo every setter here gets null.
        bossHistory.setCompanyId(bossInfo?.personName)
        bossHistory.setBossId(bossInfo?.personId)
        bossHistory.setStatistics(bossInfo?.historyDataCount)
        delegateAdapter?.addAdapter(bossHistory)
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_title_recyclerview
    }

    private fun initToolbar() {
        //设置标题
        val toolbar = findViewById<Toolbar>(R.id.tool_bar)!!
        // The navigation icon closes the screen.
        toolbar.setNavigationOnClickListener { v: View? -> finish() }
        val tvCenter = toolbar.findViewById<TextView>(R.id.tv_toolbar_center)!!
        tvCenter.text = "老板详情"
        StatusBarUtils.applyStatusBarStyle(
            this,
            false,
            true,
            CommonUtils.getColor(R.color.color_white)
        )
    }

    override fun readIntentExtras(bundle: Bundle) {
        // Both extras are null when absent. start() never launches without a pid, but it allows a
        // null name.
        partnerId = bundle.getString("key_pid", null)
        partnerName = bundle.getString("key_name", null)
    }

    override fun loadData() {
        // onStart shows the loader, and each of the outcome callbacks below hides it before
        // acting.
        SearchApiImpl.getInstance().fetchBossInfo(partnerId, object : DefaultCallback<BossInfo>() {
            override fun onStart() {
                super.onStart()
                showLoading()
            }

            // A thrown failure leaves nothing to show, so the screen shows a toast and closes.
            override fun onError(t: Throwable?) {
                super.onError(t)
                hideLoading()
                CommonUtils.showToast(R.string.handle_error)
                finish()
            }

            override fun onSuccess(entity: BaseEntity<BossInfo>?) {
                super.onSuccess(entity)
                hideLoading()
                // A null entity or null data still goes to bindDetail. The header, relation
                // analysis and history sections are then shown with their fallbacks.
                val info = entity?.data
                bindDetail(info)
            }

            override fun onErrorResponse(code: Int, errorData: ErrorData<BossInfo>?) {
                super.onErrorResponse(code, errorData)
                hideLoading()
                // Code 256 carries limit numbers in errorData.data, with 2 and 1000 used when a
                // value is missing. For example, todayLimit null with upperLimit 500 passes 2 and
                // 500 to the dialog.
                if (errorData?.errCode == 256) {
                    val todayLimit = errorData?.data?.todayLimit ?: 2
                    val upperLimit = errorData?.data?.upperLimit ?: 1000
                    VipConstraintDialog.showBossDetailRefresh(
                        this@BossDetailActivity, todayLimit,
                        upperLimit,
                        object : ResultCallback2<Boolean> {
                            // Whatever the dialog reports, including null, the screen closes.
                            override fun onResult(result: Boolean?) {
                                finish()
                            }
                        })
                } else {
                    // Any other error code gives the generic toast and closes the screen.
                    CommonUtils.showToast(R.string.handle_error)
                    finish()
                }
            }
        })
    }

    override fun initView() {
        val recyclerView = findViewById<RecyclerView>(R.id.recycler_view)!!
        initToolbar()
        // DelegateAdapter is built on the same VirtualLayoutManager that the RecyclerView uses, so
        // the sections added later lay out through it.
        val virtualLayoutManager = VirtualLayoutManager(this)
        recyclerView.layoutManager = virtualLayoutManager
        delegateAdapter = DelegateAdapter(virtualLayoutManager)
        recyclerView.adapter = delegateAdapter
    }

    /**
     * Registers with the default EventBus on top of whatever the base class does. It must stay
     * paired with unregisterEventBus, or the bus keeps a reference to this activity.
     */
    override fun registerEventBus() {
        super.registerEventBus()
        EventBus.getDefault().register(this)
    }

    override fun unregisterEventBus() {
        super.unregisterEventBus()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Runs on the posting thread, the default mode. Any BossPlaceholder refetches the page, and
     * bindDetail then clears and rebuilds every section.
     */
    @Subscribe
    fun updateEvent(event: BossPlaceholder) {
        loadData()
    }

    /**
     * Logs a page view on every resume, not only the first, tagged with partnerId.
     */
    override fun onResume() {
        super.onResume()
        LogAgent.pageView(
            "boss_detail",
            LogAgent.json().add("boss_cp_id", partnerId).get()
        )
    }

    companion object {
        @JvmStatic
        fun start(context: Context?, pid: String?, name: String?) {
            if (pid != null && context != null) {
                val intent = Intent(context, BossDetailActivity::class.java)
                intent.putExtra("key_pid", pid)
                intent.putExtra("key_name", name)
                context?.startActivity(intent)
            }
        }
    }
}
