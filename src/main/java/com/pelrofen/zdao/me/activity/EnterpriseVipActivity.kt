/*
 * Shows the enterprise member page. It sets up the toolbar, four entry points and the current
 * account's name, avatar, membership label, expiry date and VIP badge. Every value comes from the
 * AccountManager2 singleton and is read once, when initView runs. Each click listener opens
 * another screen: company search, a task-list URL, either the manager home page or a verification
 * prompt depending on member state, or a chat with a fixed special account.
 */
package com.pelrofen.zdao.me.activity

import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.pelrofen.logagent.LogAgent
import com.pelrofen.zdao.R
import com.pelrofen.zdao.account.AccountManager2
import com.pelrofen.zdao.api.retrofit.ApiClient
import com.pelrofen.zdao.base.BaseActivity
import com.pelrofen.zdao.image.ImageLoader
import com.pelrofen.zdao.rongim.RongIMManager
import com.pelrofen.zdao.im.msgdetail.activity.ChatDetailActivity
import com.pelrofen.zdao.search.SearchActivity
import com.pelrofen.zdao.util.CommonUtil
import com.pelrofen.zdao.util.DialogUtil
import com.pelrofen.zdao.util.StatusBarUtils
import com.pelrofen.zdao.util.TimeUtil
import com.pelrofen.zdao.view.RoundImageView
import com.pelrofen.zdao.webview.WebViewActivity

class EnterpriseVipActivity : BaseActivity() {
    override fun getLayoutResId(): Int {
        return R.layout.activity_enterprise_vip
    }

    private fun initToolbar() {
        val toolbar = findViewById<Toolbar>(R.id.tool_bar)!!
        toolbar.setNavigationOnClickListener { finish() }
        // The title is a fixed literal rather than a string resource.
        toolbar.findViewById<TextView>(R.id.tv_toolbar_center)!!.text = "企业会员"
    }

    override fun initView() {
        StatusBarUtils.setStatusBarStyle(this, false, true)
        findViewById<View>(R.id.exportDataLayout)!!.setOnClickListener {
            // Opens search restricted to the "company" type, with null as the second argument.
            SearchActivity.startWithType(
                this@EnterpriseVipActivity,
                null,
                "company"
            )
        }
        findViewById<View>(R.id.discoverPotentialClientLayout)!!.setOnClickListener {
            CommonUtil.openUrl(
                this@EnterpriseVipActivity,
                ApiClient.UrlConfig.getTaskListUrl()
            )
        }
        findViewById<View>(R.id.editConpamyInfoLayout)!!.setOnClickListener {
            // When isMemberPending is true, the manager home page opens directly. Otherwise a
            // cancelable dialog offers employee verification first.
            if (AccountManager2.getInstance().isMemberPending) {
                WebViewActivity.startUrl(
                    this@EnterpriseVipActivity,
                    ApiClient.UrlConfig.getManagerHomeUrl()
                )
            } else {
                // Only the positive button has a listener; the negative listener is null.
                DialogUtil.showAlertDialogCancelable(
                    this@EnterpriseVipActivity,
                    "员工认证",
                    "成为该公司员工认证后，可以编辑公司产品信息",
                    "取消",
                    "去认证",
                    DialogInterface.OnClickListener { _, _ ->
                        WebViewActivity.startUrl(
                            this@EnterpriseVipActivity,
                            ApiClient.UrlConfig.getPersonalIdentifyFromUrl()
                        )
                        // The verification click is logged only when companyId2 is set, and only
                        // after the verification page has been started.
                        if (AccountManager2.getInstance().companyId2 != null) {
                            LogAgent.action(
                                "company_detail",
                                "企业主页_认证",
                                LogAgent.json().add("company_id", AccountManager2.getInstance().companyId2).get()
                            )
                        }
                    },
                    null,
                    true
                )
            }
        }
        findViewById<View>(R.id.tvContactCustomService)!!.setOnClickListener {
            // Opens a chat with the fixed SPECIAL_ACCOUNT_ID and SPECIAL_CP_ID from RongIMManager.
            ChatDetailActivity.startChatSimple(
                this@EnterpriseVipActivity,
                RongIMManager.SPECIAL_ACCOUNT_ID,
                RongIMManager.SPECIAL_CP_ID,
                false
            )
        }
        val tvName = findViewById<TextView>(R.id.tvName)!!
        tvName.text = AccountManager2.getInstance().name2
        // The run block only limits the avatar variable's scope.
        run {
            // Unlike the other lookups, this one has no !!, so a nullable view is passed to
            // ImageLoader.
            val avatar = findViewById<RoundImageView>(R.id.avatar)
            ImageLoader.loadAvatarSmall(
                this,
                AccountManager2.getInstance().avatar2,
                R.drawable.default_avatar,
                avatar
            )
        }
        val tvVipType = findViewById<TextView>(R.id.tvVipType)!!
        // The label shows only when both checks pass. For example, with isBusinessVip2 true but
        // businessVipText2 empty, it is GONE.
        if (AccountManager2.getInstance().isBusinessVip2) {
            if (!CommonUtil.isEmpty(AccountManager2.getInstance().businessVipText2)) {
                tvVipType.visibility = View.VISIBLE
            } else {
                tvVipType.visibility = View.GONE
            }
        } else {
            tvVipType.visibility = View.GONE
        }
        // The text is assigned whatever the visibility, so a hidden label still carries the value.
        tvVipType.text = AccountManager2.getInstance().businessVipText2
        run {
            // The expiry line is filled only when both profile and businessVipExpiry are non-null;
            // otherwise tvOutOfDateTime keeps its layout text.
            AccountManager2.getInstance().profile?.businessVipExpiry?.let {
                val tvOutOfDateTime = findViewById<TextView>(R.id.tvOutOfDateTime)!!
                // The date is formatted as yyyy.MM.dd inside a fixed expiry sentence.
                tvOutOfDateTime.text = "您的企业会员将于${
                    TimeUtil.formatWithPattern(
                        it.toLong(),
                        "yyyy.MM.dd"
                    )
                }到期"

            }
        }

        // The VIP badge depends only on isVip2, regardless of isBusinessVip2.
        if (AccountManager2.getInstance().isVip2) {
            findViewById<View>(R.id.icVip)!!.visibility = View.VISIBLE
        } else {
            findViewById<View>(R.id.icVip)!!.visibility = View.GONE
        }
        // The toolbar is set up last, after all content views are filled.
        initToolbar()

    }
}
