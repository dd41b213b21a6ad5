/*
 * Lets the signed-in user delete their uploaded address book after confirming with an SMS code.
 * The code input's verify button asks AccountManager to send a code to the account name with
 * purpose "del_adb", and typing into the code field enables the next button once six characters
 * are present. Next opens a confirmation dialog whose confirm action verifies the code, and the
 * token returned by verification is passed to UserApiClient.deleteAddressBook. A successful
 * deletion, or error code 1001, opens the result screen, refreshes account privilege data and
 * closes this activity.
 */
package com.pelrofen.zdao.me.activity.settings

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.pelrofen.logagent.LogAgent
import com.pelrofen.zdao.R
import com.pelrofen.zdao.account.AccountManager
import com.pelrofen.zdao.account.AccountManager2
import com.pelrofen.zdao.api.request.DefaultCallback
import com.pelrofen.zdao.api.request.UserApiClient
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity
import com.pelrofen.zdao.api.retrofit.entity.ErrorData
import com.pelrofen.zdao.api.retrofit.entity.userapientity.SendSmsData
import com.pelrofen.zdao.api.retrofit.entity.userapientity.VerifySmsData
import com.pelrofen.zdao.util.CommonUtils
import com.pelrofen.zdao.util.StatusBarUtils
import com.pelrofen.zdao.view.NoPaddingInputLinearLayout
import com.pelrofen.zdao.view.dialog.AlertDialogHelper
import org.json.JSONObject

class DeleteContactsActivity : AppCompatActivity(), View.OnClickListener {
    private var nextButton: TextView? = null
    private var phoneInput: NoPaddingInputLinearLayout? = null
    private var codeInput: NoPaddingInputLinearLayout? = null
    /**
     * Account name from AccountManager2, filled in initViews; it is used both to request and to
     * verify the SMS code.
     */
    private var phone: String? = null

    /**
     * Callbacks from the code input: the verify button and text changes are handled, while
     * countdown end, full input and completion do nothing here.
     */
    private val inputListener = object : NoPaddingInputLinearLayout.InputListener {
        override fun onVerifyClick() {
            // Without an account name there is no number to send the code to, so only a toast is
            // shown.
            if (CommonUtils.isEmpty(phone)) {
                CommonUtils.showToast(R.string.fill_correct_phone)
                return
            }
            AccountManager.getInstance().sendSmsCode(phone, "del_adb",
                    object : AccountManager.RequestCallback<SendSmsData?>() {
                        override fun onError(data: ErrorData<*>?) {
                            super.onError(data)
                            CommonUtils.showToast(R.string.send_vcode_error)
                            // Resets the input's countdown when sending fails; the countdown is
                            // started only after a successful send.
                            codeInput?.onCountdownEnd()
                        }

                        override fun onSuccess(data: SendSmsData?) {
                            super.onSuccess(data)
                            CommonUtils.showToast(R.string.vcode_send_success)
                            codeInput?.startCountdown()
                        }
                    })
        }

        override fun onInputChanged(vcode: String) {
            updateNextButton(vcode)
        }

        override fun onCountdownEnd() {
        }

        override fun onInputFull(vcode: String) {
        }

        override fun onComplete(vcode: String) {
        }
    }

    /**
     * Enables next only for exactly six characters, matching setMaxLength(6) in initViews: "12345"
     * leaves it disabled, while "123456" enables it.
     */
    private fun updateNextButton(s: String) {
        nextButton?.isEnabled = !TextUtils.isEmpty(s) && s.length == 6
    }

    /**
     * Sends the verification token to delete the address book; on a network error or any failure
     * code other than 1001, only a toast is shown and the user stays on this screen.
     */
    private fun deleteContacts(token: String) {
        UserApiClient.getInstance().deleteAddressBook(token, object : DefaultCallback<JSONObject?>() {
            override fun onError(throwable: Throwable) {
                super.onError(throwable)
                CommonUtils.showToast(R.string.delete_failure)
            }

            override fun onSuccess(baseEntity: BaseEntity<JSONObject?>) {
                super.onSuccess(baseEntity)
                finishWithDelete()
            }

            override fun onFailure(context: Context, i: Int, data: ErrorData<JSONObject?>) {
                super.onFailure(context, i, data)
                // error code 1001 is handled the same as a successful deletion
                if (data.errCode == 1001) {
                    finishWithDelete()
                } else {
                    CommonUtils.showToast(R.string.delete_failure)
                }
            }
        })
    }

    /**
     * Runs from the dialog's confirm button. An empty code returns silently, and on success the
     * verification token goes straight to deleteContacts.
     */
    private fun verifyCode() {
        val code = codeInput?.getInputText()
        if (CommonUtils.isEmpty(code)) {
            return
        }
        AccountManager.getInstance().verifySmsCode(phone, code, "del_adb", object :
                AccountManager.RequestCallback<VerifySmsData>() {
            override fun onStart() {}
            override fun onError(errorData: ErrorData<*>) {
                // Codes 107 and 113 get their own string resources; every other code shows a fixed
                // text message.
                when (errorData.errCode) {
                    107 -> {
                        CommonUtils.showToast(R.string.input_vcode_error)
                    }
                    113 -> {
                        CommonUtils.showToast(R.string.error_113)
                    }
                    else -> {
                        CommonUtils.showToastMessage("服务器访问失败，请检查验证码或重试")
                    }
                }
            }

            override fun onSuccess(data: VerifySmsData) {
                deleteContacts(data.token)
            }
        })
    }

    /**
     * Opens the result screen before finishing this one. It then clears AccountManager2 caches and
     * fetches privilege info again, which PrivacyActivity reads when deciding whether to open this
     * screen.
     */
    private fun finishWithDelete() {
        DeleteContactsResultActivity.start(this@DeleteContactsActivity)
        AccountManager2.resetCaches()
        AccountManager2.getInstance().fetchPrivilegeInfo()
        finish()
    }

    fun initViews() {
        findViewById<Toolbar>(R.id.tool_bar)!!.setNavigationOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_toolbar_center)!!.setText(R.string.delete_contacts)
        phone = AccountManager2.getInstance().accountName
        codeInput = findViewById(R.id.input_code)
        codeInput?.apply {
            setDescriptionText("验证码")
            setHint(CommonUtils.getString(R.string.input_sms_code))
            setMaxLength(6)
            setListener(inputListener)
            setShowVerify(true)
        }
        codeInput?.enableVerify()

        nextButton = findViewById(R.id.tv_next)
        nextButton?.isEnabled = false
        nextButton?.setOnClickListener(this)
        phoneInput = findViewById(R.id.input_phone)
        // The phone field only displays the account name, so the user cannot change the number the
        // code is sent to.
        phoneInput?.setTextAndNotEnable(phone)
        // Focus is requested 100 ms later through the view's message queue, not directly inside
        // initViews.
        codeInput?.postDelayed({
            codeInput?.focusInput()
        }, 100)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setContentView has to come before initViews, which looks up every view by id and uses !!
        // on the toolbar views.
        setContentView(R.layout.activity_delete_contacts)
        initViews()
        StatusBarUtils.setStatusBarStyle(this, false, true)
    }

    override fun onClick(view: View) {
        if (view.id == R.id.tv_next) {
            AlertDialogHelper(this).apply {
                setTitle(R.string.delete_contacts)
                setMessage(R.string.delete_contacts_message)
                // Cancel is set as the positive button and confirmation as the negative one, so
                // only the negative listener starts verification.
                setPositiveButton(R.string.cancel, null)
                setNegativeButton(R.string.confirm_to_delete_contacts, object : AlertDialogHelper.NegativeListener {
                    override fun onNegativeClick() {
                        verifyCode()
                    }
                })
                show()
            }
            // The keyboard is hidden each time the dialog is shown.
            CommonUtils.hideSoftInput(this)
        }
    }

    override fun onResume() {
        super.onResume()
        LogAgent.pageView("delete_address_list")
    }

    companion object {
        /**
         * Does nothing when context is null.
         */
        fun start(context: Context?) {
            context?.run { context.startActivity(Intent(context, DeleteContactsActivity::class.java)) }
        }
    }
}
