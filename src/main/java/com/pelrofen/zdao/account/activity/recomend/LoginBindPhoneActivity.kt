/*
 * Binds a phone number by sending an SMS code to it and then submitting that code through an SMS
 * login request. The code button checks the number, asks for a code with the "wxbind" purpose, and
 * on success starts a 60-second countdown: countdownHandler posts itself once a second and
 * disables the button until the count runs out. The bind button checks the number and the code,
 * then bindPhoneBySms maps the server's error codes to toasts. Back press and toolbar navigation
 * both go through navigateAfterLogin, which opens a follow-up page and finishes. onDestroy removes
 * pending countdown messages using the same message id.
 */
package com.pelrofen.zdao.account.activity.recomend

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.Toolbar
import com.google.gson.JsonNull
import com.pelrofen.zdao.R
import com.pelrofen.zdao.account.AccountManager
import com.pelrofen.zdao.account.AccountPageFactory
import com.pelrofen.zdao.account.OneLoginHandler
import com.pelrofen.zdao.api.retrofit.entity.ErrorData
import com.pelrofen.zdao.api.retrofit.entity.userapientity.SendSmsData
import com.pelrofen.zdao.base.BaseActivity
import com.pelrofen.zdao.util.CommonUtils
import com.pelrofen.zdao.util.StatusBarUtils
import com.pelrofen.zdao.view.FloatLoadingView
import com.pelrofen.zdao.view.dialog.AlertDialogHelper

class LoginBindPhoneActivity : BaseActivity() {
    private var vcodeButton: TextView? = null
    private var bindButton: AppCompatButton? = null
    private var phoneEdit: AppCompatEditText? = null
    private var vcodeEdit: AppCompatEditText? = null
    private var loadingView: FloatLoadingView? = null
    /**
     * Never reassigned, so it stays 0; posting ticks and removing them in onDestroy both use this
     * value, so they must stay the same.
     */
    private var countdownMsgId = 0
    /**
     * Each tick decrements before showing; after onSuccess resets it to 60, the first message
     * shows 59, and the 60th tick reaches 0 and re-enables the button.
     */
    private var countdownSeconds = 60

    // Ticks once per second until the verification code may be requested again
    private val countdownHandler: Handler = object : Handler(Looper.myLooper()!!) {
        // While the decremented count is positive, the button is disabled, shows the remaining
        // seconds in grey and a new tick is queued; at zero it is enabled again with the resend
        // text and no tick is queued, so the chain stops.
        override fun handleMessage(msg: Message) {
            countdownSeconds--
            if (countdownSeconds > 0) {
                if (vcodeButton != null) {
                    vcodeButton!!.isEnabled = false
                }
                if (vcodeButton != null) {
                    vcodeButton!!.text =
                        CommonUtils.getString(R.string.get_vcode_limit_60s, countdownSeconds)
                }
                if (vcodeButton != null) {
                    vcodeButton!!.setTextColor(CommonUtils.getColor(R.color.color_999999))
                }
                // Re-posting with the same id keeps one chain running; removeMessages in onDestroy
                // depends on that id.
                sendEmptyMessageDelayed(getCountdownMsgId(), 1000L)
            } else {
                if (vcodeButton != null) {
                    vcodeButton!!.isEnabled = true
                }
                if (vcodeButton != null) {
                    vcodeButton!!.setText(R.string.resend_sms_code)
                }
                if (vcodeButton != null) {
                    vcodeButton!!.setTextColor(CommonUtils.getColor(R.color.color_212121))
                }
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_login_bind_phone
    }

    override fun initView() {
        StatusBarUtils.setStatusBarStyle(this, false, true)
        initToolbar()
        // These casts are non-null, so a missing id throws here; the null checks below never see
        // null.
        vcodeButton = findViewById<View>(R.id.btn_get_vcode) as TextView
        bindButton = findViewById<View>(R.id.btn_bind) as AppCompatButton
        phoneEdit = findViewById<View>(R.id.et_phone) as AppCompatEditText
        vcodeEdit = findViewById<View>(R.id.et_vcode) as AppCompatEditText
        loadingView = findViewById<View>(R.id.loading_view) as FloatLoadingView
        if (vcodeButton != null) {
            vcodeButton!!.setOnClickListener(View.OnClickListener {
                // With a null field the safe call gives the text "null" instead of throwing; the
                // trim drops spaces and control characters at both ends.
                val phone = phoneEdit?.text.toString().trim { it <= ' ' }
                // isValidPhone has already shown its own toast, so the click only ends here.
                if (!isValidPhone(phone)) {
                    return@OnClickListener
                }
                val requestCallback: AccountManager.RequestCallback<SendSmsData?> =
                    object : AccountManager.RequestCallback<SendSmsData?>() {
                        override fun onStart() {}
                        override fun onError(errorData: ErrorData<*>?) {
                            super.onError(errorData)
                            val errCode = errorData?.errCode
                            // Codes 116 and 211 get fixed text toasts; any other code, or none,
                            // gets the generic bind-failure string.
                            if (errCode != null && errCode == 116) {
                                CommonUtils.showTextToast("账号限制")
                            } else if (errCode != null && errCode == 211) {
                                CommonUtils.showTextToast("验证码发送次数过多")
                            } else {
                                CommonUtils.showToast(R.string.err_bind_phone)
                            }
                        }

                        override fun onSuccess(sendSmsData: SendSmsData?) {
                            CommonUtils.showToast(R.string.vcode_send_success)
                            // The button is disabled while the count runs, so a new countdown
                            // normally starts only after the previous chain has ended.
                            countdownSeconds = 60
                            countdownHandler.sendEmptyMessage(countdownMsgId)
                        }
                    }
                // Focus moves to the code field right away, without waiting for the request's
                // result.
                AccountManager.getInstance().sendSmsCode(phone, "wxbind", requestCallback)
                if (vcodeEdit != null) {
                    vcodeEdit!!.requestFocus()
                }
            })
        }
        if (bindButton != null) {
            bindButton!!.setOnClickListener(View.OnClickListener {
                val phone = phoneEdit?.text.toString().trim { it <= ' ' }
                val vcode = vcodeEdit?.text.toString().trim { it <= ' ' }
                if (!isValidPhone(phone)) {
                    return@OnClickListener
                }
                // The code is only checked for emptiness; a wrong code is reported by the server,
                // for example as 107 in bindPhoneBySms.
                if (TextUtils.isEmpty(vcode)) {
                    CommonUtils.showToast(R.string.show_error_vcode_number)
                    return@OnClickListener
                }
                // The lambda has no receiver, so this is the activity, passed on as the request
                // context.
                bindPhoneBySms(this, vcode, phone)
            })
        }
    }

    /**
     * The page is chosen by whether OneLoginHandler reports one-tap login as available; finish
     * then removes this screen either way.
     */
    private fun navigateAfterLogin() {
        if (OneLoginHandler.isOneLoginAvailable()) {
            AccountPageFactory.createNewUserPage().show(this, null)
        } else {
            AccountPageFactory.createEmptyPage().show(this, null)
        }
        finish()
    }

    /**
     * Binding goes through loginByOneKey with the "sms" type and three null arguments; the
     * network-error, error and success paths all hide the loading view.
     */
    private fun bindPhoneBySms(context: Context?, vcode: String, phone: String) {
        val requestCallback: AccountManager.RequestCallback<JsonNull?> =
            object : AccountManager.RequestCallback<JsonNull?>() {
                override fun showNetworkError() {
                    super.showNetworkError()
                    updateLoading(false)
                }

                override fun onError(errorData: ErrorData<*>?) {
                    super.onError(errorData)
                    updateLoading(false)
                    val errCode = errorData?.errCode
                    // Each known code has its own string; unknown codes fall back to
                    // err_bind_phone.
                    if (errCode != null && errCode == 107) {
                        CommonUtils.showToast(R.string.input_vcode_error)
                    } else if (errCode != null && errCode == 113) {
                        CommonUtils.showToast(R.string.error_113)
                    } else if (errCode != null && errCode == 202) {
                        CommonUtils.showToast(R.string.error_202)
                    } else if (errCode != null && errCode == 213) {
                        CommonUtils.showToast(R.string.error_213)
                    } else if (errCode != null && errCode == 214) {
                        CommonUtils.showToast(R.string.error_214)
                    } else if (errCode != null && errCode == 4020) {
                        CommonUtils.showToast(R.string.error_4020)
                    } else {
                        CommonUtils.showToast(R.string.err_bind_phone)
                    }
                }

                // Success only hides the loading view; this callback does not navigate.
                override fun onSuccess(result: JsonNull?) {
                    super.onSuccess(result)
                    updateLoading(false)
                }
            }
        AccountManager.getInstance()
            .loginByOneKey(context, "sms", vcode, phone, null, null, null, requestCallback)
    }

    /**
     * The format check runs first; a number that passes it but starts with 170 is still rejected
     * with error_116. Each failure shows its toast before returning false.
     */
    private fun isValidPhone(phone: String): Boolean {
        if (!CommonUtils.isPhoneNumber(phone)) {
            CommonUtils.showToast(R.string.show_err_phone)
            return false
        } else if (phone.startsWith("170")) {
            // Numbers in the 170 segment are rejected
            CommonUtils.showToast(R.string.error_116)
            return false
        }
        return true
    }

    private fun initToolbar() {
        val toolbar = findViewById<Toolbar>(R.id.tool_bar)
        // Toolbar navigation uses the same path as the back key.
        toolbar!!.setNavigationOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                navigateAfterLogin()
            }
        })
        // The non-null assertions require the toolbar layout to contain both views; otherwise this
        // throws.
        val centerView: View = toolbar!!.findViewById(R.id.tv_toolbar_center)!!
        centerView.visibility = View.GONE
        val rightView: TextView = toolbar!!.findViewById<View>(R.id.tv_toolbar_right) as TextView
        rightView.text = CommonUtils.getString(R.string.suggest_feedback)
        rightView.setTextColor(CommonUtils.getColor(R.color.color_0077FF))
        // The positive button, labelled cancel, does nothing through CancelListener; the negative
        // button, labelled ok, opens feedback.
        rightView.setOnClickListener(View.OnClickListener {
            val helper = AlertDialogHelper(this)
            helper.setTitle(R.string.confirm_feedback_title)
            helper.setMessage(R.string.confirm_feedback_message)
            helper.setPositiveButton(R.string.rc_dialog_cancel, CancelListener.instance)
            helper.setNegativeButton(R.string.ok_1) { CommonUtils.openFeedback(this@LoginBindPhoneActivity) }
            helper.show()
        })
    }

    /**
     * Both branches skip silently when the loading view is absent.
     */
    private fun updateLoading(display: Boolean) {
        if (display) {
            if (loadingView != null) {
                loadingView!!.showLoading()
            }
        } else {
            if (loadingView != null) {
                loadingView!!.hideLoading()
            }
        }
    }

    fun getCountdownMsgId(): Int {
        return countdownMsgId
    }

    /**
     * super is not called; navigateAfterLogin ends the activity itself through finish.
     */
    override fun onBackPressed() {
        navigateAfterLogin()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dropping queued ticks stops the handler from updating the button after the activity is
        // gone.
        countdownHandler.removeMessages(countdownMsgId)
    }

    companion object {
        @JvmStatic
        fun start(context: Context?) {
            // A null context starts nothing and reports nothing.
            if (context != null) {
                context.startActivity(Intent(context, LoginBindPhoneActivity::class.java))
            }
        }
    }
}
