/*
 * Shows the detail page for one job. start passes the job id as an intent extra, and parseIntent
 * reads it back. initViews looks up the views and wires the toolbar, share and company-panel
 * clicks. initData fetches the job and, on success, stores it in jobDetail and fills the views.
 * jobDetail stays null until a fetch succeeds, so the share and company-panel handlers read null
 * or empty values before then.
 */
package com.pelrofen.zdao.enterprise.jobs

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.pelrofen.logagent.LogAgent
import com.pelrofen.zdao.R
import com.pelrofen.zdao.ZDaoApplicationLike
import com.pelrofen.zdao.api.request.DefaultCallback
import com.pelrofen.zdao.api.request.SearchApiImpl
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity
import com.pelrofen.zdao.base.BaseActivity
import com.pelrofen.zdao.base.ResultCallback2
import com.pelrofen.zdao.enterprise.company.CompanyDetailActivity
import com.pelrofen.zdao.image.ImageLoader
import com.pelrofen.zdao.share.ShareDialog
import com.pelrofen.zdao.share.JobShare
import com.pelrofen.zdao.share.ShareItem
import com.pelrofen.zdao.util.CommonUtils
import com.pelrofen.zdao.util.StatusBarUtils
import com.pelrofen.zdao.view.CollapsibleTextView
import com.pelrofen.zdao.view.FloatLoadingView
import com.pelrofen.zdao.view.FlowLayout
import com.pelrofen.zdao.view.IconFontTextView
import com.pelrofen.zdao.view.RoundBackgroundDrawable

class JobDetailActivity2 : BaseActivity() {
    /**
     * Holds the "EXTRA_JOB_ID" extra, which is null when the intent lacks it.
     */
    private var jobId: String? = null
    private var titleView: TextView? = null
    private var moneyView: TextView? = null
    private var companyNameView: TextView? = null
    private var educationView: TextView? = null
    private var locationView: TextView? = null
    private var yearsView: TextView? = null
    private var applyButton: TextView? = null
    private var shareIcon: IconFontTextView? = null
    private var descriptionView: CollapsibleTextView? = null
    private var tagLayout: FlowLayout? = null
    private var loadingView: FloatLoadingView? = null
    private var toolbar: Toolbar? = null
    private var companyPanel: RelativeLayout? = null
    private var logoView: ImageView? = null
    private var roundDrawable: RoundBackgroundDrawable? = null
    /**
     * Holds the last fetched detail. Click handlers read it when tapped, not when they are set.
     */
    private var jobDetail: JobDetail? = null

    /**
     * A null detail sets every text to null, which clears it, and skips the company section.
     */
    private fun bindDetail(detail: JobDetail?) {
        titleView?.text = detail?.title
        moneyView?.text = detail?.salary
        descriptionView?.text = detail?.description
        locationView?.text = detail?.location
        yearsView?.text = detail?.years
        educationView?.text = detail?.education
        descriptionView?.text = detail?.description
        // Opens the company page only when isPreviousActivity for CompanyDetailActivity returns
        // false. This screen is finished in both cases.
        applyButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (!ZDaoApplicationLike.getInstance()
                        .isPreviousActivity(CompanyDetailActivity::class.java)
                ) {
                    CompanyDetailActivity.start(v.context, detail?.companyInfo?.id)
                }
                finish()
            }
        })
        val info = detail?.companyInfo
        if (info != null) {
            // A company with a null name shows "-".
            companyNameView?.text = info.name ?: "-"
            // Old tags are removed first, so binding again does not duplicate them. For example,
            // financeRoundCurr "A" with an empty scale adds a single "A" tag.
            tagLayout?.removeAllViews()
            if (!info.financeRoundCurr.isNullOrEmpty()) {
                tagLayout?.addView(createTagView(this, info.financeRoundCurr))
            }
            if (!info.scale.isNullOrEmpty()) {
                tagLayout?.addView(createTagView(this, info.scale))
            }
            ImageLoader.loadAvatarMedium(
                this,
                info.logo,
                R.drawable.company_img_default,
                logoView
            )
        }
    }

    /**
     * The !! throws if the inflated layout has no tv_item view.
     */
    private fun createTagView(context: Context, text: String?): View {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_tag_item_simple, null)
        val textView: TextView = view.findViewById<TextView>(R.id.tv_item)!!
        textView.text = text
        return view
    }

    override fun parseIntent(bundle: Bundle) {
        jobId = bundle.getString("EXTRA_JOB_ID")
        bundle.getString("EXTRA_QUERY_ID")
    }

    override fun initData() {
        super.initData()
        loadJobDetail(jobId)
    }

    private fun loadJobDetail(jobId: String?) {
        SearchApiImpl.getInstance().fetchEnterpriseJobs(
            jobId,
            object : DefaultCallback<JobDetail>() {
                // A null entity or null data leaves jobDetail null and clears the texts through
                // bindDetail.
                override fun onSuccess(entity: BaseEntity<JobDetail>?) {
                    super.onSuccess(entity)
                    jobDetail = entity?.data
                    bindDetail(entity?.data)
                }
            }
        )
    }

    override fun initViews() {
        StatusBarUtils.setStatusBarStyle(this, false, true)
        titleView = findViewById(R.id.tv_title)
        moneyView = findViewById(R.id.tv_money)
        companyNameView = findViewById(R.id.tv_company_name)
        educationView = findViewById(R.id.tv_education)
        locationView = findViewById(R.id.tv_location)
        yearsView = findViewById(R.id.tv_years)
        applyButton = findViewById(R.id.button)
        shareIcon = findViewById(R.id.tv_toolbar_share)
        descriptionView = findViewById(R.id.tv_job_detail)
        tagLayout = findViewById(R.id.flow_layout)
        loadingView = findViewById(R.id.loading_view)
        toolbar = findViewById(R.id.tool_bar)
        companyPanel = findViewById(R.id.job_company_panel)
        logoView = findViewById(R.id.iv_logo)
        toolbar?.setNavigationOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                finish()
            }
        })
        shareIcon?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                onShareClick()
            }
        })
        // The id is read when tapped, so it is null before the detail loads.
        companyPanel?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                CompanyDetailActivity.start(v.context, jobDetail?.companyInfo?.id)
            }
        })
        // The corner size is 6dp converted to pixels.
        roundDrawable = RoundBackgroundDrawable(CommonUtils.dp2px(6f))
        loadingView?.background = roundDrawable
    }

    private fun onShareClick() {
        // Share channel types offered in the dialog; each type has its own share call below
        val shareList = ArrayList<Int>()
        // The branches below show which call each type triggers: 2 shares to WeChat, 3 to the
        // WeChat timeline and 4 to QQ.
        shareList.add(2)
        shareList.add(3)
        shareList.add(4)
        val dialog = ShareDialog(this)
        dialog.setSelectedTypes(shareList)
        dialog.setItemListener(object : ResultCallback2<ShareItem?> {
            override fun onResult(item: ShareItem?) {
                if (item != null) {
                    // Each value falls back to "" when null or empty, so the !! in the share calls
                    // below cannot throw.
                    val companyName = if (jobDetail?.companyInfo?.name.isNullOrEmpty()) {
                        ""
                    } else {
                        jobDetail?.companyInfo?.name
                    }
                    val jobTitle = if (jobDetail?.title.isNullOrEmpty()) {
                        ""
                    } else {
                        jobDetail?.title
                    }
                    val jobId = if (jobDetail?.jobId.isNullOrEmpty()) {
                        ""
                    } else {
                        jobDetail?.jobId
                    }
                    val companyId = if (jobDetail?.companyInfo?.id.isNullOrEmpty()) {
                        ""
                    } else {
                        jobDetail?.companyInfo?.id
                    }
                    // Any item type other than 2, 3 or 4 does nothing.
                    if (item.type == 4) {
                        JobShare.shareJobToQQ(
                            this@JobDetailActivity2,
                            companyName!!,
                            jobTitle!!,
                            companyId!!,
                            jobId!!
                        )
                    } else if (item.type == 2) {
                        JobShare.shareJobToWeChat(
                            this@JobDetailActivity2,
                            companyName!!,
                            jobTitle!!,
                            companyId!!,
                            jobId!!
                        )
                    } else if (item.type == 3) {
                        JobShare.shareJobToWeChatTimeline(
                            this@JobDetailActivity2,
                            companyName!!,
                            jobTitle!!,
                            companyId!!,
                            jobId!!
                        )
                    }
                }
            }
        })
        dialog.show()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including each return from another screen, so one visit can log
        // several page views.
        LogAgent.pageView("job_detail")
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_job_detail
    }

    companion object {
        @JvmStatic
        fun start(context: Context, jobId: String?) {
            val intent = Intent(context, JobDetailActivity2::class.java)
            intent.putExtra("EXTRA_JOB_ID", jobId)
            context.startActivity(intent)
        }
    }
}
