/*
 * Shows the WeChat login screen and carries a WeChat authorization through to an account login. A
 * tap on the login area sends a WeChat login request when the network is available. The answer
 * comes back as a WXLoginEvent over EventBus, and its code is passed to AccountManager2. On
 * success the app moves to the next screen and this one finishes. initView also builds the
 * agreement label with tappable, colored links to the user terms and privacy policy, and shows a
 * debug entry outside release and pre-release builds. Event delivery depends on registerEventBus
 * adding this activity to the default bus, and failures of either step end in a single-button
 * alert.
 */
package com.pelrofen.zdao.activity.splash

import android.content.Context
import android.content.Intent
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import com.pelrofen.zdao.R
import com.pelrofen.zdao.account.AccountManager
import com.pelrofen.zdao.account.AccountManager2
import com.pelrofen.zdao.account.LoginNavigator
import com.pelrofen.zdao.account.AccountManager.RequestCallback
import com.pelrofen.zdao.account.privacy.PrivacyLinkSpan
import com.pelrofen.zdao.activity.DebugActivity
import com.pelrofen.zdao.api.retrofit.ApiClient
import com.pelrofen.zdao.api.retrofit.entity.ErrorData
import com.pelrofen.zdao.api.retrofit.entity.userapientity.LoginData
import com.pelrofen.zdao.base.BaseActivity
import com.pelrofen.zdao.eventbus.ContactBookChangedEvent
import com.pelrofen.zdao.eventbus.WXLoginEvent
import com.pelrofen.zdao.share.WeChatShare
import com.pelrofen.zdao.util.CommonUtils
import com.pelrofen.zdao.util.DialogUtil
import com.pelrofen.zdao.util.LogUtil
import com.pelrofen.zdao.util.StatusBarUtils
import com.pelrofen.zdao.view.dialog.AlertDialogHelper
import java.util.regex.Pattern
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class WeChatLoginActivity : BaseActivity() {
    private val tag: String = WeChatLoginActivity::class.java.simpleName

    private val userTeamUrl = ApiClient.UrlConfig.getUserTermsUrl()
    private val privatePolicyUrl = ApiClient.UrlConfig.getPrivacyPolicyUrl()

    companion object {
        fun start(context: Context?) {
            context?.startActivity(
                Intent(
                    context,
                    WeChatLoginActivity::class.java
                ).apply {
                    // NEW_TASK lets a context that is not an activity, such as the application,
                    // start this screen; a null context starts nothing.
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
            )
        }
    }

    override fun initView() {
        StatusBarUtils.setStatusBarStyle(this, true, true)
        // The !! assertions make a layout that lacks any of these ids throw when the view is set
        // up.
        val tvAgreePolicy: TextView = findViewById(R.id.tv_agree_policy)!!
        val tvGoDebug: TextView = findViewById(R.id.tv_go_debug)!!
        val tvWxLogin: TextView = findViewById(R.id.tv_wx_login)!!
        findViewById<View>(R.id.constraint_login)!!.setOnClickListener {
            checkNetworkAndOpen()
        }

        // A logged-in account that needs no WeChat binding keeps the label text from the layout.
        if (!AccountManager2.getInstance().isLoggedIn()) {
            tvWxLogin.setText("微信登录")
        } else if (AccountManager2.getInstance().needsWeiXinBinding()) {
            tvWxLogin.setText("绑定微信")
        }

        val label = CommonUtils.getString(R.string.agree_policy_when_login)
        // Every occurrence of each phrase, book-title marks included, is located, so each copy in
        // the string gets a link; a phrase absent from the string gives an empty list and no span.
        val userTeamMatches = findMatches(label, "《找到用户协议》")
        val privacyMatches = findMatches(label, "《隐私政策》")

        val spannableString = SpannableString(label)

        // 处理“找到用户协议”链接
        userTeamMatches.forEach { pair ->
            spannableString.setSpan(
                PrivacyLinkSpan(tvAgreePolicy.context, userTeamUrl),
                pair.first, pair.second,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE
            )
            // The color span covers the same range as the link span, so exactly the linked text is
            // drawn in this color.
            spannableString.setSpan(
                ForegroundColorSpan(CommonUtils.getColor(R.color.color_0077FF)),
                pair.first, pair.second,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE
            )
        }

        // 处理“隐私政策”链接
        privacyMatches.forEach { pair ->
            spannableString.setSpan(
                PrivacyLinkSpan(tvAgreePolicy.context, privatePolicyUrl),
                pair.first, pair.second,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE
            )
            spannableString.setSpan(
                ForegroundColorSpan(CommonUtils.getColor(R.color.color_0077FF)),
                pair.first, pair.second,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE
            )
        }

        // 设置 TextView 的可点击部分
        tvAgreePolicy?.apply {
            text = spannableString
            // LinkMovementMethod is what passes taps on the text to the link spans; without it the
            // links would not respond.
            movementMethod = LinkMovementMethod.getInstance()
        }
        if (!CommonUtils.isReleaseEnv() && !CommonUtils.isPreReleaseEnv()) {
            tvGoDebug.visibility = View.VISIBLE
        } else {
            tvGoDebug.visibility = View.GONE
        }
        tvGoDebug.setOnClickListener {
            startActivity(Intent(this@WeChatLoginActivity, DebugActivity::class.java))
        }
    }

    /**
     * Returns the start and end offsets of each non-overlapping match in order, with the end
     * exclusive as setSpan expects; the phrases passed in contain no regex metacharacters, so they
     * match literally.
     */
    private fun findMatches(text: String, regex: String): List<Pair<Int, Int>> {
        val matcher = Pattern.compile(regex).matcher(text)
        val matches = mutableListOf<Pair<Int, Int>>()
        while (matcher.find()) {
            matches.add(Pair(matcher.start(), matcher.end()))
        }
        return matches
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_wechat_login
    }

    override fun registerEventBus() {
        super.registerEventBus()
        // Both @Subscribe methods receive events only after this registration; unregisterEventBus
        // removes it again.
        EventBus.getDefault().register(this)
    }

    override fun unregisterEventBus() {
        super.unregisterEventBus()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Because the subscription is sticky, an event posted before this screen registered is still
     * delivered on registration, so the alert also appears when the screen opens after the event.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onMultiDeviceLogin(responseEvent: ContactBookChangedEvent?) {
        LogUtil.info("WeChatLoginActivity", "onMultiDeviceLogin")
        DialogUtil.showAlertDialog(
            this,
            "登录提示",
            "您的账号已在另一台手机登录",
            null,
            "知道了",
            null,
            null
        )
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onWxRespEvent(response: WXLoginEvent?) {
        val errCode = response?.errCode
        // Only errCode 0 with a non-empty code goes on to login; errCode 0 with an empty code
        // falls through to the generic error message.
        if (response != null && errCode == 0) {
            val code = response.code
            if (!code.isNullOrEmpty()) {
                LogUtil.error(tag, "Wechat login successCode: $code")
                loginWithWechatCode(code)
                return
            }
        }
        // For example, -2 shows the user-cancel message and -6 the forbidden message, both under
        // the notification title because 0 is passed.
        val resId = when (errCode) {
            -6 -> R.string.forbidden_by_wechat
            -2 -> R.string.user_cancel
            else -> R.string.operation_exception
        }
        showErrorDialog(resId, 0)
    }

    /**
     * 用微信授权码登录
     */
    private fun loginWithWechatCode(code: String) {
        // The WeChat authorization code is handed to AccountManager2.loginByPhone, and the
        // callback picks the screen that follows.
        AccountManager2.getInstance().loginByPhone(
            code,
            object : RequestCallback<LoginData>() {
                override fun onSuccess(loginData: LoginData?) {
                    super.onSuccess(loginData)
                    LogUtil.error(
                        tag,
                        "if need bind mobile: ${loginData?.isBindMobile}"
                    )
                    // Both branches finish this activity after starting the next step, so it is
                    // removed from the back stack.
                    if (AccountManager2.getInstance().needsMobileBinding()) {
                        AccountManager2.getInstance().login(this@WeChatLoginActivity)
                    } else {
                        LoginNavigator.navigateAfterLogin(this@WeChatLoginActivity)
                    }
                    finish()
                }

                override fun onError(errorData: ErrorData<*>?) {
                    super.onError(errorData)
                    // A null errorData shows no dialog; error code 107 gets the WeChat-auth
                    // message and any other code the server-error message, both under the
                    // login-error title because 1 is passed.
                    if (errorData != null) {
                        val errorCode = errorData.errCode
                        LogUtil.error(tag, "Wechat login errorCode: $errorCode")
                        when (errorCode) {
                            107 -> showErrorDialog(R.string.wechat_auth_failed, 1)
                            else -> showErrorDialog(R.string.server_inner_error, 1)
                        }
                    }
                }
            }
        )
    }

    private fun checkNetworkAndOpen() {
        // Without a network only a toast appears and no WeChat request is sent.
        if (!CommonUtils.isNetworkAvailable()) {
            CommonUtils.showToast(R.string.show_error_no_internet)
        } else {
            WeChatShare.sendLoginRequest()
        }
    }

    // title 为 0 时显示通知标题，否则显示登录错误标题
    private fun showErrorDialog(
        resId: Int,
        title: Int
    ) {
        AlertDialogHelper(this).apply {
            setTitle(if (title == 0) R.string.title_notification else R.string.login_err)
            setMessage(resId)
            setSingleButton(R.string.got_it, null)
        }.show()
    }
}
