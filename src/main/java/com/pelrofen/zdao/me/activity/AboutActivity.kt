package com.pelrofen.zdao.me.activity

import android.os.Bundle
import com.pelrofen.zdao.cache.AppPreferences
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.pelrofen.logagent.LogAgent
import com.pelrofen.zdao.R
import com.pelrofen.zdao.activity.BaseAppCompatActivity
import com.pelrofen.zdao.api.retrofit.ApiClient
import com.pelrofen.zdao.api.retrofit.entity.userapientity.TestConfigData
import com.pelrofen.zdao.appupdate.activity.UpdateAppActivity
import com.pelrofen.zdao.eventbus.HasAppUpdateEvent
import com.pelrofen.zdao.util.CommonUtils
import com.pelrofen.zdao.util.DisplayUtils
import com.pelrofen.zdao.util.StatusBarUtils
import com.pelrofen.zdao.webview.WebViewActivity
import com.tencent.bugly.beta.Beta
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class AboutActivity : BaseAppCompatActivity(), View.OnClickListener {
    /**
     * 强制更新
     */
    private var forceUpdate = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about)
        EventBus.getDefault().register(this)
        StatusBarUtils.setStatusBarStyle(
            this,
            false,
            true
        )
    }

    private fun initToolbar() {
        hideToolbar()
        findViewById<Toolbar>(R.id.tool_bar)!!.setNavigationOnClickListener {
            finish()
        }
        val tvToolbarCenter = findViewById<TextView>(R.id.tv_toolbar_center)!!
        tvToolbarCenter.text = CommonUtils.getStringById(R.string.about)
        StatusBarUtils.setStatusBarStyle(
            this,
            false,
            true
        )
    }

    override fun initViews() {
        initToolbar()
        // findViewById with !! throws if the layout lacks the view; the version label is a fixed
        // literal rather than read from the package.
        val versionName = findViewById<TextView>(R.id.tv_version_name)!!
        versionName.text = "6.10.0.05281106"

        // 支持邮箱
        findViewById<View>(R.id.rl_support_email)!!.setOnClickListener(this)

        // 官方网站
        findViewById<View>(R.id.rl_zdao_website)!!.visibility = View.GONE
        // The website row and its divider are hidden, so they get no click listener.
        findViewById<View>(R.id.zdao_website_line)!!.visibility = View.GONE
        // 隐私政策
        findViewById<View>(R.id.rl_privacy_policy)!!.setOnClickListener(this)
        // 检查新版本
        findViewById<View>(R.id.rl_check_new_version)!!.setOnClickListener(this)
        // 用户条款
        findViewById<View>(R.id.rl_user_policy)!!.setOnClickListener(this)

        // 版权信息
        val tvCopyRight = findViewById<TextView>(R.id.tv_copy_right)!!
        // Domestic builds show copy_right_info, all others copy_right_info_2.
        if (CommonUtils.isDomesticVersion()) {
            tvCopyRight.text = DisplayUtils.getString2(R.string.copy_right_info)
        } else {
            tvCopyRight.text = DisplayUtils.getString2(R.string.copy_right_info_2)
        }
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.rl_support_email -> {
                val email = getString(R.string.support_email)
                CommonUtils.openEmail(this, email)
            }
            R.id.rl_zdao_website -> {
                val website = getString(R.string.zdao_website)
                CommonUtils.openWebsite(this, website)
            }
            R.id.rl_privacy_policy -> {
                // Privacy policy and user terms open in WebViewActivity with the same options,
                // differing only in the URL taken from ApiClient.UrlConfig.
                WebViewActivity.startUrlWithOptions(
                    this,
                    ApiClient.UrlConfig.getPrivacyPolicyUrl(),
                    false,
                    false,
                    null
                )
            }
            R.id.rl_user_policy -> {
                WebViewActivity.startUrlWithOptions(
                    this,
                    ApiClient.UrlConfig.getUserTermsUrl(),
                    false,
                    false,
                    null
                )
            }
            R.id.rl_check_new_version -> {
                val body: TestConfigData? = AppPreferences.getTestConfig()
                // Only a stored config with appUpdatePlanB set routes to Beta.checkUpgrade; a
                // missing config or a false flag opens UpdateAppActivity with the forceUpdate
                // flag.
                if (body != null && body.appUpdatePlanB) {
                    Beta.checkUpgrade()
                } else {
                    UpdateAppActivity.start(this, forceUpdate)
                }
            }
            else -> {
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onHasAppUpdateEvent(event: HasAppUpdateEvent) {
    }

    public override fun onDestroy() {
        // Unregistering before super.onDestroy matches the register in onCreate, so the bus keeps
        // no reference to a destroyed activity.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        LogAgent.pageView("about_product")
    }
}
