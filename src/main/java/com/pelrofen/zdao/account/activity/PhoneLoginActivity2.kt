/*
 * Runs the first step of phone sign-in: the user types a number, ticks a policy checkbox and taps
 * next. The click handler checks for a blank number, then the format, then consent, and then asks
 * AccountManager whether the account exists, showing a loading state while it waits. The result
 * leads either to the password screen, for two fixed numbers, or to an SMS code request marked
 * "login" or "register". A successful request opens the verification screen. EventBus registration
 * in initData and unregistration in releaseResources set the window in which account changes
 * finish this page and sticky multi-device events show an alert.
 */
package com.pelrofen.zdao.account.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.TextView
import com.pelrofen.logagent.LogAgent
import com.pelrofen.zdao.R
import com.pelrofen.zdao.account.AccountManager
import com.pelrofen.zdao.account.entity.QueryAccountEntity
import com.pelrofen.zdao.account.privacy.PrivacyLinkSpan
import com.pelrofen.zdao.activity.DebugActivity
import com.pelrofen.zdao.api.retrofit.entity.ErrorData
import com.pelrofen.zdao.api.retrofit.entity.userapientity.SendSmsData
import com.pelrofen.zdao.api.retrofit.ApiClient
import com.pelrofen.zdao.base.ApiCallback
import com.pelrofen.zdao.base.BaseActivity
import com.pelrofen.zdao.base.ResultCallback2
import com.pelrofen.zdao.eventbus.AccountChangedEvent
import com.pelrofen.zdao.eventbus.ContactBookChangedEvent
import com.pelrofen.zdao.util.AnimUtil
import com.pelrofen.zdao.util.CommonUtil
import com.pelrofen.zdao.util.LogUtil
import com.pelrofen.zdao.util.DialogUtil
import com.pelrofen.zdao.util.getHighLightSpanned
import com.pelrofen.zdao.util.StatusBarUtils
import com.pelrofen.zdao.view.IconFontTextView
import com.pelrofen.zdao.view.NoPaddingInputLinearLayout
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 登录注册页面
 */
class PhoneLoginActivity2 : BaseActivity() {
    private lateinit var nextButton: TextView
    private lateinit var agreePolicyText: TextView
    /**
     * Starts false for each new instance and changes only when the checkbox icon is tapped; the
     * next button will not go on while it is false.
     */
    private var agreePolicyChecked: Boolean = false
    /**
     * Both URLs are read once, when the activity is built, and are then handed to the link spans
     * in setupAgreementText.
     */
    private val userTeamUrl: String = ApiClient.UrlConfig.getUserTermsUrl()
    private val privatePolicyUrl: String = ApiClient.UrlConfig.getPrivacyPolicyUrl()
    private lateinit var checkboxIcon: IconFontTextView
    private lateinit var inputLayout: NoPaddingInputLinearLayout

    override fun initView() {
        inputLayout = findViewById(R.id.input_layout)!!
        nextButton = findViewById(R.id.btn_next)!!
        inputLayout.setHint("")
        // The length cap and the non-empty check below only control when the button is enabled;
        // the number's format is checked only on click.
        inputLayout.setMaxLength(11)
        inputLayout.setDescriptionText("请输入手机号")
        inputLayout.setShowVerify(false)
        // Stays disabled until the text-change callback sees non-empty input.
        nextButton.isEnabled = false
        inputLayout.setAfterTextChangedCallback(object : ResultCallback2<Editable> {
            override fun onResult(editable: Editable?) {
                // Only emptiness is tested here, so input of spaces alone still enables the
                // button; the isNullOrBlank check in the click handler catches that case.
                nextButton.isEnabled = inputLayout.getInputText().isNotEmpty()
            }
        })
        agreePolicyText = findViewById(R.id.tv_agree_policy)!!
        StatusBarUtils.setStatusBarStyle(this, false, true)
        setupAgreementText()
        nextButton.setOnClickListener {
            val phone: String? = inputLayout.getInputText()
            if (phone.isNullOrBlank()) {
                CommonUtil.showToast("请输入手机号")
            } else {
                // The format is checked before consent, so an invalid number with the box unticked
                // shows only the format error.
                if (!CommonUtil.isPhoneNumber(phone)) {
                    CommonUtil.showToast("手机号格式错误")
                    LogAgent.trace("step_1", "phone_wrong_show", LogAgent.json().add("phone", phone).get())
                } else if (!this@PhoneLoginActivity2.agreePolicyChecked) {
                    CommonUtil.showToastById(R.string.show_view_policy_notice)
                    AnimUtil.shake(findViewById(R.id.ll_policy))
                } else {
                    LogAgent.action("step_1", "nextstep_click", LogAgent.json().add("phone", phone).get())
                    this@PhoneLoginActivity2.queryAccount(phone = phone, object : ApiCallback<QueryAccountEntity?> {
                        override fun onResult(account: QueryAccountEntity?) {
                            // test accounts log in with a password instead of an SMS code
                            if (phone == "13800000001" || phone == "13800000002") {
                                InputPasswordActivity.start(this@PhoneLoginActivity2, phone, account, Bundle())
                                return
                            }
                            // isLogin is true only when the query returned an entity and
                            // hasUserId() is true; a null result leads to a "register" code
                            // request.
                            sendSmsCode(phone, account != null && account.hasUserId())
                        }
                    })
                }
            }
        }
        checkboxIcon = findViewById(R.id.icon_checkbox_view_policy)!!
        checkboxIcon.setOnClickListener {
            // Flips the flag, then swaps the glyph and colour so the icon always matches
            // agreePolicyChecked.
            agreePolicyChecked = !agreePolicyChecked
            if (agreePolicyChecked) {
                checkboxIcon.setText(R.string.icon_font_checkbox_new)
                checkboxIcon.setTextColor(CommonUtil.getColor(R.color.color_theme_4_0))
            } else {
                checkboxIcon.setText(R.string.icon_font_checkbox_nf)
                checkboxIcon.setTextColor(CommonUtil.getColor(R.color.color_CCCCCC))
            }
        }
        val btnEnv: TextView = findViewById(R.id.btn_env)!!
        // The environment switch button is hidden when CommonUtil.isReleaseEnv() returns true.
        btnEnv.visibility = if (CommonUtil.isReleaseEnv()) View.GONE else View.VISIBLE
        btnEnv.setOnClickListener {
            //切换接口环境
            DebugActivity.start(this)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_phone_login2
    }

    override fun initData() {
        super.initData()
        EventBus.getDefault().register(this)
    }

    override fun releaseResources() {
        super.releaseResources()
        EventBus.getDefault().unregister(this)
    }

    /**
     * 查询用户是否存在
     */
    private fun queryAccount(phone: String, callback: ApiCallback<QueryAccountEntity?>) {
        // Shows loading in onStart and hides it in onFinally; the caller's callback runs only from
        // onSuccess, so on error the flow stops after the retry toast.
        AccountManager.getInstance().queryAccount(phone, object : AccountManager.RequestCallback<QueryAccountEntity?>() {
            override fun onFinally() {
                super.onFinally()
                hideLoading()
            }

            override fun onError(baseResult: ErrorData<*>?) {
                super.onError(baseResult)
                CommonUtil.showErrorToast("服务器访问失败，请再试一次吧")
            }

            override fun onStart() {
                super.onStart()
                showLoading()
            }

            override fun onSuccess(result: QueryAccountEntity?) {
                super.onSuccess(result)
                callback.onResult(result)
            }
        })
    }

    private fun setupAgreementText() {
        val spanText: Spanned = CommonUtil.id2String(R.string.agree_policy_when_login).getHighLightSpanned(
            "《找到用户协议》", CommonUtil.getColor(R.color.color_576b95), false,
            PrivacyLinkSpan(this@PhoneLoginActivity2, userTeamUrl)
        )
        // The second highlight is applied to the result of the first call rather than to the raw
        // resource string, so both titles are styled in one text.
        val spanText2: Spanned = spanText.getHighLightSpanned(
            "《隐私政策》",
            CommonUtil.getColor(R.color.color_576b95), false,
            PrivacyLinkSpan(this@PhoneLoginActivity2, privatePolicyUrl)
        )
        agreePolicyText.text = spanText2
        // Without LinkMovementMethod, taps on the clickable spans would not reach PrivacyLinkSpan.
        agreePolicyText.movementMethod = LinkMovementMethod.getInstance()
    }

    private fun sendSmsCode(phone: String, isLogin: Boolean) {
        AccountManager.getInstance().sendSmsCode(phone, if (isLogin) "login" else "register", object : AccountManager.RequestCallback<SendSmsData?>() {
            override fun onError(baseResult: ErrorData<*>?) {
                super.onError(baseResult)
                val errorCode: Int? = baseResult?.errCode
                // Errors split three ways: code 168 opens the phone-login error dialog, code 116
                // opens the account-login dialog, and a null code or any other code shows a retry
                // toast. For example, errCode 116 fails the first test, makes the inner condition
                // false and falls through to showAccountLoginDialog.
                if (errorCode != null && errorCode == 168) {
                    DialogUtil.showPhoneLoginErrorDialog(this@PhoneLoginActivity2, phone)
                } else {
                    if (errorCode == null || errorCode != 116) {
                        CommonUtil.showErrorToast("验证码发送失败，请再试一次吧")
                        return
                    }
                    DialogUtil.showAccountLoginDialog(this@PhoneLoginActivity2, phone)
                }
            }

            override fun onSuccess(result: SendSmsData?) {
                super.onSuccess(result)
                CommonUtil.showToastById(R.string.vcode_send_success)
                // This page is not finished here; it stays in the back stack until an
                // AccountChangedEvent arrives.
                PhoneNumVerifyActivity2.start(this@PhoneLoginActivity2, phone, isLogin)
                logNextStep(phone, isLogin)
            }
        })
    }

    private fun logNextStep(phone: String, isLogin: Boolean) {
        // type_1 is logged as 2 for login and 1 for register.
        LogAgent.trace("step_1", "phone_next_suc", LogAgent.json().add("phone", phone)
            .add("type_1", if (isLogin) 2 else 1).get())
    }

    override fun onResume() {
        super.onResume()
        // Logged on every resume, including when the user comes back from the verification screen.
        LogAgent.pageView("step_1")
    }

    companion object {
        @JvmStatic
        fun launch(context: Context) {
            val starter = Intent(context, PhoneLoginActivity2::class.java)
            // Starting an activity from a context that is not an Activity requires
            // FLAG_ACTIVITY_NEW_TASK.
            if (context !is Activity) {
                starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(starter)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginAction(login: AccountChangedEvent) {
        finish()
    }

    /**
     * Because the subscription is sticky, an event posted before this page registered is delivered
     * as soon as initData registers it. Nothing here removes the sticky event.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onMultiDeviceLogin(event: ContactBookChangedEvent) { // posted sticky by AccountManager2/DefaultCallback
        LogUtil.info("PhoneLoginActivity", "onMultiDeviceLogin")
        DialogUtil.showAlertDialog(
            this, "登录提示", "您的账号已在另一台手机登录",
            null, "知道了", null, null
        )
    }

}
