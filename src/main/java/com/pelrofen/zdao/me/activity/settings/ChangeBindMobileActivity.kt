/*
 * Runs a two-step change of the account's bound mobile number inside one activity. The activity
 * reads the current number from the EXTRA_PHONE intent extra into a shared companion field and
 * shows VerifyOldMobileFragment in the fl_change_bind_mobile container; showNewPhoneFragment then
 * swaps in NewPhoneFragment with the old token. NewPhoneFragment uses queryAccount to confirm the
 * new number is unregistered, sends an SMS code, verifies it to get a new token, then calls
 * resetPassword with both tokens and both numbers. An AccountManager2 account-change listener
 * after refreshAccountInfo marks completion, with a 10-second timeout on the fragment's handler,
 * which also drives the resend countdown.
 */
package com.pelrofen.zdao.me.activity.settings

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import com.pelrofen.zdao.R
import com.pelrofen.zdao.account.AccountManager
import com.pelrofen.zdao.account.AccountManager2
import com.pelrofen.zdao.account.entity.AccountInfoEntity
import com.pelrofen.zdao.account.entity.QueryAccountEntity
import com.pelrofen.zdao.activity.BaseAppCompatActivity
import com.pelrofen.zdao.api.retrofit.entity.ErrorData
import com.pelrofen.zdao.api.retrofit.entity.userapientity.SendSmsData
import com.pelrofen.zdao.api.retrofit.entity.userapientity.VerifySmsData
import com.pelrofen.zdao.me.activity.settings.password.VerifyOldMobileFragment
import com.pelrofen.zdao.util.CommonUtils
import com.pelrofen.zdao.util.LogUtil
import com.pelrofen.zdao.util.StatusBarUtils
import com.pelrofen.zdao.view.FloatLoadingView
import com.pelrofen.zdao.view.InputLinearLayout

class ChangeBindMobileActivity : BaseAppCompatActivity() {

    companion object {
        /**
         * Held in the companion, so it is shared by every instance of the activity and keeps its
         * value until the next onCreate overwrites it; it is an empty string when the extra is
         * absent.
         */
        private var phoneNumber = ""
    }

    /**
     * hideToolbar runs first, then the layout's own tool_bar is wired: its navigation click
     * finishes the activity, the centre title is set, and the status bar style is applied.
     */
    private fun initToolbar() {
        hideToolbar()
        findViewById<Toolbar>(R.id.tool_bar)!!
            .setNavigationOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    this@ChangeBindMobileActivity.finish()
                }
            })
        findViewById<TextView>(R.id.tv_toolbar_center)!!.text =
            CommonUtils.getStringRes(R.string.setting_change_mobile)
        StatusBarUtils.setStatusBarStyle(this@ChangeBindMobileActivity,
            false,
            true
        )
    }

    override fun initViews() {
        initToolbar()
        // After recreation the FragmentManager restores the fragment already in the container, so
        // adding another here would stack a duplicate over it.
        if (supportFragmentManager.findFragmentById(R.id.fl_change_bind_mobile) != null) {
            return
        }
        // The first argument 0 is passed through as is; the number comes from the companion field,
        // so onCreate must have stored this intent's value before this runs.
        val fragment = VerifyOldMobileFragment.newInstance(0, phoneNumber)
        val fragmentManager = supportFragmentManager
        val transaction = fragmentManager.beginTransaction()
        transaction.add(R.id.fl_change_bind_mobile, fragment)
        transaction.commit()
    }

    fun showNewPhoneFragment(oldToken: String?) {
        val fragmentManager = supportFragmentManager
        val transaction = fragmentManager.beginTransaction()
        // replace drops the verify-old fragment, and no back-stack entry is added, so back does
        // not return to it.
        transaction.replace(
            R.id.fl_change_bind_mobile,
            NewPhoneFragment.newInstance(phoneNumber, oldToken)
        )
        transaction.commit()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Stored before setContentView, so phoneNumber already holds this intent's value if view
        // setup runs from there.
        phoneNumber = intent.getStringExtra("EXTRA_PHONE") ?: ""
        setContentView(R.layout.activity_change_bind_mobile)
    }

    /**
     * Collects the new number, checks it and sends the SMS code, then verifies the code and
     * submits the rebind. It is its own TextWatcher for the code field and its own click listener
     * for the get-code, finish and contact-us views.
     */
    class NewPhoneFragment : Fragment(), TextWatcher, View.OnClickListener {
        private var rootView: View? = null
        /**
         * Token from the old-number step, read from the arguments in onCreate and forwarded
         * unchanged to the bind call.
         */
        private var oldToken: String? = null
        /**
         * Set from the verify response; it is null if the entity is null and is passed on as is.
         */
        private var newToken: String? = null
        private var oldPhoneNum: String? = null
        /**
         * Captured on the get-code click; finish falls back to the phone field only while this is
         * still null, so a number edited after a code was requested is not re-read.
         */
        private var newPhone: String? = null
        private var phoneLayout: InputLinearLayout? = null
        private var vcodeLayout: InputLinearLayout? = null
        private var getVcodeButton: Button? = null
        private var finishButton: Button? = null
        private var verifyTipView: TextView? = null
        /**
         * Seconds left before a resend is allowed; reset to 60 on each successful send and
         * decremented once per handler tick.
         */
        private var countdown = 60
        private var loadingView: FloatLoadingView? = null
        private var overTimeTipView: View? = null
        private var contactUsView: TextView? = null

        // Ticks once per second until the resend button becomes available again
        private val handler = object : Handler(Looper.myLooper()!!) {
            // Each tick decrements first. From 60, the immediate first message shows 59, later
            // ticks show 58 down to 0 one second apart, and the tick that reaches -1 re-enables
            // the button without rescheduling, about 60 seconds after the send. The handler binds
            // to the constructing thread's looper, so the fragment must be created on a thread
            // that has one, or the !! throws.
            override fun handleMessage(msg: Message) {
                countdown--
                if (countdown == -1) {
                    if (getVcodeButton != null) {
                        getVcodeButton?.isEnabled = true
                    }
                    if (getVcodeButton != null) {
                        getVcodeButton?.setText(R.string.resend_sms_code)
                    }
                    if (getVcodeButton != null) {
                        getVcodeButton?.setTextColor(resources.getColor(R.color.color_212121))
                    }
                } else {
                    if (getVcodeButton != null) {
                        getVcodeButton?.isEnabled = false
                    }
                    if (getVcodeButton != null) {
                        getVcodeButton?.text =
                            getString(R.string.send_sms_countdown, countdown)
                    }
                    if (getVcodeButton != null) {
                        getVcodeButton?.setTextColor(resources.getColor(R.color.color_999999))
                    }
                    // Rescheduling only in this branch is what ends the loop. The same handler
                    // also carries the bind timeout, so removeCallbacksAndMessages(null) stops
                    // both.
                    sendEmptyMessageDelayed(0, 1000)
                }
            }
        }

        companion object {
            /**
             * Packs the old number and old token into the arguments, which onCreate reads back;
             * both may be null.
             */
            fun newInstance(
                phone: String?,
                oldToken: String?,
            ): NewPhoneFragment {
                val bundle = Bundle()
                bundle.putString("oldPhoneNum", phone)
                bundle.putString("oldToken", oldToken)
                val fragment = NewPhoneFragment()
                fragment.arguments = bundle
                return fragment
            }
        }

        override fun beforeTextChanged(
            s: CharSequence?,
            start: Int,
            count: Int,
            after: Int,
        ) {
        }

        override fun onTextChanged(
            s: CharSequence?,
            start: Int,
            before: Int,
            count: Int,
        ) {
        }

        override fun afterTextChanged(s: Editable) {
            // Enables finish once the code field has any text; onViewCreated caps its length at 8
            // with setMaxLength.
            finishButton?.isEnabled = s.isNotEmpty()
        }

        override fun onClick(v: View) {
            val vcode: String?
            when (v.id) {
                R.id.tv_jump_contact_us -> CommonUtils.callContactUs(activity)
                R.id.btn_get_vcode -> {
                    // Stored in the field so that finish and requestVcode use the same number that
                    // passed checkPhone.
                    newPhone = phoneLayout?.getInputText()
                    if (!checkPhone(newPhone)) {
                        return
                    }
                    // A registered number stops here with a tip, and only an unregistered one goes
                    // on to requestVcode; a null entity ends with nothing shown.
                    AccountManager.getInstance().queryAccount(newPhone,
                        object : AccountManager.RequestCallback<QueryAccountEntity>() {
                            override fun onStart() {
                                showLoading(true)
                            }

                            override fun onFinally() {
                                showLoading(false)
                            }

                            override fun onError(data: ErrorData<*>) {
                                data.getErrCode()
                                CommonUtils.showLongToast("服务器访问失败，请再试一次吧")
                                showLoading(false)
                            }

                            override fun onSuccess(entity: QueryAccountEntity?) {
                                if (entity == null) {
                                    return
                                }
                                val registered = entity.isRegistered()
                                if (registered) {
                                    // The over-time tip is hidden so only the registered message
                                    // shows; the phone watcher hides this tip again on the next
                                    // edit.
                                    overTimeTipView?.visibility = View.GONE
                                    verifyTipView?.text = CommonUtils.getStringRes(
                                        R.string.setting_verify_new_phone_registered
                                    )
                                    verifyTipView?.visibility = View.VISIBLE
                                } else {
                                    requestVcode()
                                }
                            }
                        })
                }
                R.id.btn_finish -> {
                    vcode = vcodeLayout?.getInputText()
                    // Falls back to the field when get-code was never pressed, for example when a
                    // number and code were typed without a request; a null from the layout aborts
                    // with a toast.
                    if (newPhone == null) {
                        newPhone = phoneLayout?.getInputText()
                    }
                    if (newPhone == null) {
                        CommonUtils.showToast("电话号码为空，请联系客服")
                        return
                    }
                    // The purpose string bind_account matches the one requestVcode uses when
                    // sending the code.
                    AccountManager.getInstance().verifySmsCode(newPhone, vcode,
                        "bind_account",
                        object : AccountManager.RequestCallback<VerifySmsData>() {
                            override fun onStart() {
                                showLoading(true)
                            }

                            override fun onError(data: ErrorData<*>) {
                                val errCode = data.getErrCode()
                                // Only codes 107 and 113 get a specific toast and clear the code
                                // input; any other code just hides the loading view.
                                if (107 == errCode) {
                                    CommonUtils.showToast(R.string.input_vcode_error)
                                    vcodeLayout?.setInputText(null)
                                } else if (113 == errCode) {
                                    CommonUtils.showToast(R.string.error_113)
                                    vcodeLayout?.setInputText(null)
                                }
                                showLoading(false)
                            }

                            override fun onSuccess(entity: VerifySmsData?) {
                                showLoading(false)
                                newToken = entity?.getToken()
                                // The new token may be null here and is forwarded unchanged,
                                // together with the old token and both numbers.
                                sendBindRequest(oldToken, newToken, oldPhoneNum, newPhone!!)
                            }

                            override fun showNetworkError() {
                                super.showNetworkError()
                                showLoading(false)
                            }
                        })
                }
            }
        }

        /**
         * Submits the rebind through resetPassword, then waits for a refreshed account instead of
         * treating the response alone as completion.
         */
        private fun sendBindRequest(
            oldToken: String?,
            newToken: String?,
            oldPhoneNum: String?,
            newPhoneNum: String,
        ) {
            LogUtil.error("123123123123", "$oldPhoneNum  $newPhoneNum")
            AccountManager.getInstance()
                .resetPassword(
                    oldToken,
                    newToken,
                    oldPhoneNum,
                    newPhoneNum,
                    object : AccountManager.RequestCallback<com.google.gson.JsonNull>() {
                        override fun onStart() {
                            showLoading(true)
                        }

                        override fun onSuccess(data: com.google.gson.JsonNull?) {
                            // The listener does the finishing. It hides loading, clears the
                            // handler (which also cancels the pending timeout), finishes the
                            // activity, removes itself and shows the success toast. It is
                            // registered before the refresh starts.
                            val listener = object :
                                AccountManager2.AccountChangeListener {
                                override fun onAccountChanged(
                                    newAccount: AccountInfoEntity,
                                    from: Int,
                                ) {
                                    showLoading(false)
                                    handler.removeCallbacksAndMessages(null)
                                    activity?.finish()
                                    AccountManager2.getInstance().removeListener(this)
                                    CommonUtils.showToast(R.string.success)
                                }
                            }
                            AccountManager2.getInstance().addListener(listener)
                            AccountManager2.getInstance().refreshAccountInfo()
                            // Treat a missing account refresh as a failure after 10 seconds
                            handler.postDelayed(object : Runnable {
                                override fun run() {
                                    // This call resolves to this callback's showNetworkError
                                    // override below, which shows load_failed and hides loading.
                                    showNetworkError()
                                }
                            }, 10 * 1000)
                        }

                        override fun onError(data: ErrorData<*>?) {
                            // Only hides loading; no message is shown for a bind error.
                            showLoading(false)
                        }

                        override fun showNetworkError() {
                            super.showNetworkError()
                            CommonUtils.showToast(R.string.load_failed)
                            showLoading(false)
                        }
                    })
        }

        /**
         * Rejects invalid numbers first, then any that start with 170, with error_116. For
         * example, a number that passes isValidPhone but starts with 170 returns false with the
         * second toast.
         */
        private fun checkPhone(phone: String?): Boolean {
            if (!CommonUtils.isValidPhone(phone)) {
                CommonUtils.showToast(R.string.show_err_phone)
                return false
            }
            if (phone?.startsWith("170") == true) {
                CommonUtils.showToast(R.string.error_116)
                return false
            }
            return true
        }

        /**
         * Sends the code for newPhone with purpose bind_account. On success it restarts the
         * countdown at 60 with an immediate tick and shows the over-time tip; on error it shows a
         * toast with the error code and message.
         */
        private fun requestVcode() {
            AccountManager.getInstance().sendSmsCode(newPhone,
                "bind_account",
                object : AccountManager.RequestCallback<SendSmsData>() {
                    override fun onError(data: ErrorData<*>?) {
                        super.onError(data)
                        if (data == null) {
                            return
                        }
                        val errMsg =
                            "操作失败:" + data.getErrCode() + " " + data.getMessage()
                        CommonUtils.showToast(errMsg)
                    }

                    override fun onSuccess(data: SendSmsData?) {
                        countdown = 60
                        handler.sendEmptyMessage(0)
                        overTimeTipView?.visibility = View.VISIBLE
                    }
                })
            val vcodeLayout = vcodeLayout
            // Focus is requested 100 ms later whether or not the send succeeds; the runnable
            // re-reads the field instead of using the captured local.
            vcodeLayout?.postDelayed(object : Runnable {
                override fun run() {
                    this@NewPhoneFragment.vcodeLayout?.focusInput()
                }
            }, 100)
        }

        private fun showLoading(isLoading: Boolean) {
            // Both branches do nothing until onViewCreated has found loading_view.
            if (isLoading) {
                loadingView?.showLoading()
            } else {
                loadingView?.hideLoading()
            }
        }

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            val arguments = arguments
            // The arguments come from newInstance; without them both fields stay null.
            oldPhoneNum = arguments?.getString("oldPhoneNum")
            oldToken = arguments?.getString("oldToken")
        }

        override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?,
        ): View {
            rootView = inflater.inflate(R.layout.fl_change_bind_phone_new, container, false)
            return rootView!!
        }

        override fun onPause() {
            super.onPause()
            // Removing all messages stops the countdown and cancels the 10-second bind timeout
            // while paused; neither is restarted on resume.
            handler.removeCallbacksAndMessages(null)
        }

        /**
         * Both buttons start disabled. The phone watcher enables get-code, and this fragment's own
         * watcher on the code field enables finish.
         */
        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            super.onViewCreated(view, savedInstanceState)
            phoneLayout = view.findViewById(R.id.input_layout_phone)
            vcodeLayout = view.findViewById(R.id.input_layout_vcode)
            getVcodeButton = view.findViewById(R.id.btn_get_vcode)
            finishButton = view.findViewById(R.id.btn_finish)
            verifyTipView = view.findViewById(R.id.tv_verify_tip)
            if (getVcodeButton != null) {
                getVcodeButton?.setOnClickListener(this)
            }
            if (finishButton != null) {
                finishButton?.setOnClickListener(this)
            }
            if (getVcodeButton != null) {
                getVcodeButton?.isEnabled = false
            }
            if (getVcodeButton != null) {
                getVcodeButton?.setTextColor(resources.getColor(R.color.color_999999))
            }
            if (finishButton != null) {
                finishButton?.isEnabled = false
            }
            overTimeTipView = view.findViewById(R.id.ll_verify_over_time_tip)
            contactUsView = view.findViewById(R.id.tv_jump_contact_us)
            if (contactUsView != null) {
                contactUsView?.setOnClickListener(this)
            }
            phoneLayout?.setDes(CommonUtils.getStringRes(R.string.setting_new_mobile))
            phoneLayout?.setInputHint(CommonUtils.getStringRes(R.string.setting_new_mobile_hint))
            phoneLayout?.setInputType(InputType.TYPE_CLASS_NUMBER)
            phoneLayout?.addTextWatcher(object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int,
                ) {
                }

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int,
                ) {
                }

                override fun afterTextChanged(s: Editable) {
                    // Editing the number hides the registered tip from an earlier query, and
                    // get-code is enabled and coloured according to whether the field is empty.
                    if (verifyTipView != null && verifyTipView!!.getVisibility() == View.VISIBLE
                    ) {
                        verifyTipView?.visibility = View.GONE
                    }
                    if (s.isNotEmpty()) {
                        getVcodeButton?.isEnabled = true
                        getVcodeButton?.setTextColor(resources.getColor(R.color.color_212121))
                    } else {
                        getVcodeButton?.isEnabled = false
                        getVcodeButton?.setTextColor(
                            resources.getColor(
                                R.color.color_999999
                            )
                        )
                    }
                }
            })
            vcodeLayout?.setDes(CommonUtils.getStringRes(R.string.verification_code))
            vcodeLayout?.setInputHint(CommonUtils.getStringRes(R.string.please_input_vcode))
            vcodeLayout?.setMaxLength(8)
            // The fragment itself is the watcher, so its afterTextChanged drives the finish
            // button.
            vcodeLayout?.addTextWatcher(this)
            vcodeLayout?.setInputType(InputType.TYPE_CLASS_NUMBER)
            loadingView = view.findViewById(R.id.loading_view)
        }
    }
}
