/*
 * Runs the second step of phone sign-in: the user enters a six-digit SMS code, the server checks
 * it, and the token it returns is exchanged for a login before the profile is reloaded and the
 * home screen opens. The launch extras set phoneNumber and userExist before initViews runs.
 * userExist then chooses "login" or "register" for the server calls and picks which follow-up
 * method runs. The EditText holds the typed characters, and PinTextWatcher copies them into six
 * TextViews and submits when the sixth arrives. ResendCountDownTimer keeps the resend link
 * disabled for sixty seconds after launch and after each successful resend.
 */
package com.pelrofen.zdao.account.activity

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.pelrofen.logagent.LogAgent
import com.pelrofen.zdao.R
import com.pelrofen.zdao.ZDaoApplicationLike
import com.pelrofen.zdao.account.LoginNavigator
import com.pelrofen.zdao.account.AccountManager
import com.pelrofen.zdao.account.AccountManager2
import com.pelrofen.zdao.activity.HomeActivity
import com.pelrofen.zdao.api.retrofit.entity.ErrorData
import com.pelrofen.zdao.api.retrofit.entity.userapientity.LoginData
import com.pelrofen.zdao.api.retrofit.entity.userapientity.ProfileData
import com.pelrofen.zdao.api.retrofit.entity.userapientity.SendSmsData
import com.pelrofen.zdao.api.retrofit.entity.userapientity.VerifySmsData
import com.pelrofen.zdao.base.ApiCallback
import com.pelrofen.zdao.base.BaseActivity
import com.pelrofen.zdao.base.ResultCallback2
import com.pelrofen.zdao.cache.AppPreferences
import com.pelrofen.zdao.eventbus.AccountChangedEvent
import com.pelrofen.zdao.util.ClipboardUtil
import com.pelrofen.zdao.util.CommonUtil
import com.pelrofen.zdao.util.DialogUtil
import com.pelrofen.zdao.util.StatusBarUtils
import app.ui.keyboard.util.KeyboardUtils as KeyboardUtil
import org.greenrobot.eventbus.EventBus

class PhoneNumVerifyActivity2 : BaseActivity() {
    private lateinit var tvSubTitle: TextView
    private lateinit var tvCode1: TextView
    private lateinit var tvCode2: TextView
    private lateinit var tvCode3: TextView
    private lateinit var tvCode4: TextView
    private lateinit var tvCode5: TextView
    private lateinit var tvCode6: TextView
    private lateinit var tvReSend: TextView
    private lateinit var editText: EditText
    /**
     * True sends "login" to verifySmsCode and sendSmsCode and routes success to loginByCode. False
     * sends "register" and routes to registerByCode.
     */
    private var userExist = false // 用于登录和注册的标识
    /**
     * The list order is the digit order: index 0 shows the first character, up to index 5.
     * PinTextWatcher indexes into it by character position.
     */
    private val codeViews: MutableList<TextView> = ArrayList<TextView>()

    private var phoneNumber = ""
    private val textWatcher: TextWatcher = PinTextWatcher()
    /**
     * A single timer instance is reused. Restarting it means cancel followed by start.
     */
    private val countDownTimer: ResendCountDownTimer = ResendCountDownTimer()

    override fun getLayoutId(): Int
        = R.layout.activity_phone_num_verify2

    /**
     * If an extra is missing, phoneNumber becomes empty and userExist becomes false, so the screen
     * follows the register path.
     */
    override fun readIntentExtras(arguments: Bundle) {
        super.readIntentExtras(arguments)
        phoneNumber = arguments.getString("phoneNumber", "")
        userExist = arguments.getBoolean("userExist", false)
    }

    override fun initViews() {
        tvSubTitle = findViewById(R.id.tv_sub_title)!!
        tvSubTitle.text = "验证码已发送至 $phoneNumber"
        tvCode1 = findViewById(R.id.tvNum1)!!
        tvCode1 = findViewById(R.id.tvNum1)!!
        tvCode2 = findViewById(R.id.tvNum2)!!
        tvCode3 = findViewById(R.id.tvNum3)!!
        tvCode4 = findViewById(R.id.tvNum4)!!
        tvCode5 = findViewById(R.id.tvNum5)!!
        tvCode6 = findViewById(R.id.tvNum6)!!
        codeViews.add(tvCode1)
        codeViews.add(tvCode2)
        codeViews.add(tvCode3)
        codeViews.add(tvCode4)
        codeViews.add(tvCode5)
        codeViews.add(tvCode6)
        tvReSend = findViewById(R.id.tv_resend)!!
        // The link only responds once the countdown has finished, because onTick disables it on
        // every tick.
        tvReSend.setOnClickListener(View.OnClickListener { v: View? -> sendSmsCode(phoneNumber, userExist) })
        editText = findViewById(R.id.edit)!!
        editText.addTextChangedListener(textWatcher)
        editText.setFocusableInTouchMode(true)
        // Capping the input at six characters keeps PinTextWatcher's index inside the six
        // codeViews. It also lets a length of 6 mean the code is complete.
        editText.setFilters(arrayOf<InputFilter>(InputFilter.LengthFilter(6)))
        // The keyboard opens one second after setup. The countdown below starts on the next UI
        // pass without sending a code itself.
        tvReSend.postDelayed(Runnable { KeyboardUtil.showKeyboard(editText) }, 1000)
        tvReSend.post(Runnable { countDownTimer.start() })
        initToolbar()
        // This only rejects an empty field. A partial code such as "12" is still sent to the
        // server.
        findViewById<View>(R.id.btn_next)!!.setOnClickListener {
            val code = editText.getText().toString()
            if (code.isEmpty()) {
                CommonUtil.showToast("请输入验证码")
                return@setOnClickListener
            }
            verifySmsCode(phoneNumber, code, userExist)
        }
        // Tapping the input area reopens the keyboard for editText, which also restores it after
        // the user has dismissed it.
        setClickListener(R.id.input_layout, View.OnClickListener { KeyboardUtil.showKeyboard(editText) })
    }

    private fun initToolbar() {
        StatusBarUtils.setStatusBarStyle(this, false, true)
        findViewById<Toolbar>(R.id.tool_bar)!!.setNavigationOnClickListener(View.OnClickListener { v: View? -> onBackPressed() })
    }

    /**
     * The back event is logged after the activity has already handled the back press. type_1 here
     * is the raw boolean.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        LogAgent.action(
            "step_2",
            "back_click",
            LogAgent.json().add("phone", phoneNumber).add("type_1", userExist).add("type_2", 2).get()
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops later ticks from writing to tvReSend after the activity is destroyed.
        countDownTimer.cancel()
    }

    override fun onResume() {
        super.onResume()
        LogAgent.pageView("step_2")
        // This runs on every resume. Any six-character clipboard text, not only digits, is placed
        // in the field, and the watcher then submits it automatically.
        fillCodeFromClipboard()
    }

    private fun fillCodeFromClipboard() {
        val code = ClipboardUtil.getText()
        if (code != null && code.length == 6) {
            editText.setText(code)
        }
    }

    private inner class PinTextWatcher : TextWatcher {
        override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {}
        /**
         * The six boxes are rebuilt from scratch on each change. For example, the text "123" fills
         * boxes 1 to 3 with 1, 2 and 3, and clears boxes 4 to 6 left over from a longer earlier
         * entry.
         */
        override fun afterTextChanged(editable: Editable) {
            for (textView in codeViews) {
                textView.text = ""
            }
            var i = 0
            for (c in editText.text) {
                codeViews[i].text = c.toString()
                i++
            }
            // submit automatically once all six digits are entered
            if (editText.text.length == 6) {
                val code = editText.text.toString()
                verifySmsCode(phoneNumber, code, userExist)
            }
        }
    }

    /**
     * The timer runs for 60000 ms and ticks every 1000 ms.
     */
    private inner class ResendCountDownTimer : CountDownTimer(60000, 1000) {
        override fun onTick(millisUntilFinished: Long) {
            // Integer division drops the fraction. A tick at 59400 ms left shows "59s", and the
            // last ticks count down toward 1 before onFinish re-enables the link.
            tvReSend.text = (millisUntilFinished / 1000).toString() + "s后重新获取"
            tvReSend.setTextColor(CommonUtil.getColor(R.color.color_999999))
            tvReSend.isEnabled = false
        }

        override fun onFinish() {
            tvReSend.text = "重新获取验证码"
            tvReSend.setTextColor(CommonUtil.getColor(R.color.color_0077FF))
            tvReSend.isEnabled = true
        }
    }

    private fun reportLoginClick() {
        LogAgent.action(
            "step_2",
            "login_click",
            LogAgent.json().add("phone", phoneNumber).add("type_1", if (userExist) 1 else 2).add("type_2", 2).get()
        )
    }

    /**
     * At both call sites isLast is userExist. A successful response with null data ends the flow
     * silently, with no toast or navigation.
     */
    private fun verifySmsCode(phoneNumber: String, code: String, isLast: Boolean) {
        reportLoginClick()
        val type = if (isLast) "login" else "register"
        // showLoading in onStart and hideLoading in onFinally bracket the request, so the spinner
        // clears on both success and error.
        AccountManager.getInstance().verifySmsCode(phoneNumber, code, type, object : AccountManager.RequestCallback<VerifySmsData>() {
            override fun onSuccess(verifySmsData: VerifySmsData?) {
                super.onSuccess(verifySmsData)
                if (verifySmsData == null) {
                    return
                }
                if (isLast) {
                    loginByCode(phoneNumber, verifySmsData.token)
                } else {
                    registerByCode(phoneNumber, verifySmsData.token)
                }
            }

            override fun onStart() {
                super.onStart()
                showLoading()
            }

            override fun onFinally() {
                super.onFinally()
                hideLoading()
            }

            override fun onError(error: ErrorData<*>?) {
                super.onError(error)
                // Every verification failure shows the same wrong-code toast, whatever error the
                // server returned.
                CommonUtil.showToast("验证码错误")
            }
        })
    }

    private fun sendSmsCode(phoneNumber: String, isLast: Boolean) {
        AccountManager.getInstance().sendSmsCode(phoneNumber, if (isLast) "login" else "register", object : AccountManager.RequestCallback<SendSmsData>() {
            override fun onSuccess(sendSmsData: SendSmsData?) {
                super.onSuccess(sendSmsData)
                CommonUtil.showToastRes(R.string.vcode_send_success)
                // Cancelling before starting resets the countdown to a full 60 seconds even if it
                // was still running.
                countDownTimer.cancel()
                countDownTimer.start()
            }

            override fun onError(error: ErrorData<*>?) {
                super.onError(error)
                val errorCode = error?.errCode
                // Error codes 168 and 116 each have their own handler in DialogUtil. Any other
                // code, or a missing error, only shows the generic send-failure toast.
                if (errorCode != null && errorCode == 168) {
                    DialogUtil.showPhoneLoginErrorDialog(this@PhoneNumVerifyActivity2, phoneNumber)
                } else if (errorCode != null && errorCode == 116) {
                    DialogUtil.showAccountLoginDialog(this@PhoneNumVerifyActivity2, phoneNumber)
                } else {
                    CommonUtil.showErrorToast("验证码发送失败，请再试一次吧")
                }
            }
        })
    }

    /**
     * The body is identical to loginByCode: the same loginByTicket call, preference write,
     * follow-ups and error toast. Only the method name chosen in verifySmsCode differs.
     */
    private fun registerByCode(phoneNumber: String, token: String) {
        AccountManager.getInstance().loginByTicket(token, object : AccountManager.RequestCallback<LoginData>() {
            override fun onSuccess(loginData: LoginData?) {
                super.onSuccess(loginData)
                // The KEY_CHECKED_USER_POLICY flag is stored as true under this phone number once
                // the ticket login succeeds.
                AppPreferences.saveBooleanWithKey(phoneNumber, "KEY_CHECKED_USER_POLICY", true, true)
                // fetchProfile returns at once and navigates later. Because of that,
                // reportLoginSuccess is logged before the profile reload completes.
                fetchProfile()
                reportLoginSuccess()
            }

            override fun onStart() {
                super.onStart()
                showLoading()
            }

            override fun onFinally() {
                super.onFinally()
                hideLoading()
            }

            override fun onError(error: ErrorData<*>?) {
                super.onError(error)
                CommonUtil.showToast("服务器访问失败，请检查验证码或重试")
            }
        })
    }

    private fun loginByCode(phoneNumber: String, token: String) {
        AccountManager.getInstance().loginByTicket(token, object : AccountManager.RequestCallback<LoginData>() {
            override fun onSuccess(loginData: LoginData?) {
                super.onSuccess(loginData)
                AppPreferences.saveBooleanWithKey(phoneNumber, "KEY_CHECKED_USER_POLICY", true, true)
                fetchProfile()
                reportLoginSuccess()
            }

            override fun onStart() {
                super.onStart()
                showLoading()
            }

            override fun onFinally() {
                super.onFinally()
                hideLoading()
            }

            override fun onError(error: ErrorData<*>?) {
                super.onError(error)
                CommonUtil.showToast("服务器访问失败，请检查验证码或重试")
            }
        })
    }

    private fun reportLoginSuccess() {
        // type_1 is 1 for an existing user and 2 otherwise. The uid is read from AccountManager2
        // right after the ticket login, before the profile reload finishes.
        val logJson = LogAgent.json().add("type_1", if (userExist) 1 else 2)
            .add("timestamp", System.currentTimeMillis())
            .add("uid", AccountManager2.getInstance().getUserId())
            .add("oaid", ZDaoApplicationLike.mDevicesId)
            .add("packagename", "com.pelrofen.zdao")
        LogAgent.action("step_2", "password_code_next_suc", logJson.get())
    }

    private fun fetchProfile() {
        AccountManager2.getInstance().reloadProfile(object : ResultCallback2<ProfileData> {
            // Navigation happens for any result, including a null profileData, so a failed reload
            // still moves on to the home screen.
            override fun onResult(profileData: ProfileData?) {
                // The order is: tell the navigator that login succeeded, broadcast
                // AccountChangedEvent, open HomeActivity, then finish so pressing back cannot
                // return to this code screen.
                LoginNavigator.onLoginSuccess(this@PhoneNumVerifyActivity2, null)
                EventBus.getDefault().post(AccountChangedEvent())
                HomeActivity.start(this@PhoneNumVerifyActivity2)
                finish()
            }
        })
    }

    companion object {
        /**
         * isLogin is stored as the userExist extra that readIntentExtras reads. The phoneNumber
         * passed here is the one shown in the subtitle and used for every request.
         */
        fun start(activity: PhoneLoginActivity2, phoneNumber: String, isLogin: Boolean) {
            val intent = Intent(activity, PhoneNumVerifyActivity2::class.java)
            intent.putExtra("phoneNumber", phoneNumber)
            intent.putExtra("userExist", isLogin)
            activity.startActivity(intent)
        }
    }
}
