/*
 * Verifies the currently bound mobile number with an SMS code before the host activity moves on to
 * changing the binding or setting a password. newInstance stores the type and phone, and onCreate
 * maps the type to the scene sent with every request. Sending a code starts a 60-second resend
 * countdown: a handler on the current looper reposts itself each second, onPause stops it and
 * onResume restarts it. Submitting the code passes the returned token to the host activity, and
 * the fragment type decides which activity method is called.
 */
package com.pelrofen.zdao.me.activity.settings.password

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
import androidx.fragment.app.Fragment
import com.pelrofen.zdao.R
import com.pelrofen.zdao.account.AccountManager
import com.pelrofen.zdao.api.retrofit.entity.ErrorData
import com.pelrofen.zdao.api.retrofit.entity.userapientity.SendSmsData
import com.pelrofen.zdao.api.retrofit.entity.userapientity.VerifySmsData
import com.pelrofen.zdao.me.activity.settings.ChangeBindMobileActivity
import com.pelrofen.zdao.me.activity.settings.SetPasswordActivity
import com.pelrofen.zdao.util.CommonUtil
import com.pelrofen.zdao.view.FloatLoadingView
import com.pelrofen.zdao.view.InputLinearLayout

class VerifyOldMobileFragment : Fragment(), TextWatcher, View.OnClickListener {
    private lateinit var rootView: View
    private var overTimeTipView: View? = null
    private var inputLayout: InputLinearLayout? = null
    private var getCodeButton: Button? = null
    private var mobileTitleView: TextView? = null
    private var oldMobileView: TextView? = null
    private var nextButton: Button? = null
    private var contactUsView: TextView? = null
    private var fragmentType: Int = 0
    private var scene: String? = null
    private var phone: String? = null

    /**
     * A value of 60 means no countdown has started, 0 to 59 means one is running, and -1 means it
     * has finished. Each tick lowers the value before showing it, so the first value shown is 59.
     */
    private var countdown = 60
    private var loadingView: FloatLoadingView? = null

    // Ticks once per second to update the resend button until the countdown passes zero
    private val countdownHandler: Handler = object : Handler(Looper.myLooper()!!) {
        override fun handleMessage(msg: Message) {
            // A detached fragment has no context, so the tick returns without reposting and the
            // loop ends.
            if (context == null) {
                return
            }
            countdown--
            if (countdown == -1) {
                getCodeButton?.isEnabled = true
                getCodeButton?.setText(R.string.resend_sms_code)
                getCodeButton?.setTextColor(
                    resources.getColor(
                        R.color.color_212121
                    )
                )
            } else {
                getCodeButton?.isEnabled = false
                getCodeButton?.text = getString(R.string.send_sms_countdown, countdown)
                getCodeButton?.setTextColor(
                    resources.getColor(
                        R.color.color_999999
                    )
                )
                sendEmptyMessageDelayed(0, 1000)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.run {
            fragmentType = getInt("EXTRA_FRAGMENT_TYPE")
            phone = getString("EXTRA_PHONE")
            // Types other than 0, 1 and 2 leave scene null.
            when (fragmentType) {
                0 -> scene = "change_mobile"
                1, 2 -> scene = "login"
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.fl_change_bind_old_mobile, container, false)
        // bindViews must run here, before onViewCreated reads the view fields.
        bindViews(rootView)
        return rootView
    }

    override fun onPause() {
        super.onPause()
        // Stops the countdown so the handler does not keep ticking off screen. The button keeps
        // its disabled countdown text until the countdown resumes in onResume.
        countdownHandler.removeCallbacksAndMessages(null)
    }

    override fun onResume() {
        super.onResume()
        // Restarts a countdown that was running when the fragment paused.
        if (countdown in 0..59) {
            countdownHandler.removeCallbacksAndMessages(null)
            countdownHandler.sendEmptyMessageDelayed(0, 1000)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Type 0 keeps the layout's title; types 1 and 2 replace it.
        if (fragmentType != 0) {
            mobileTitleView?.text = CommonUtil.getResString(R.string.setting_mobile)
        }
        oldMobileView?.text = phone
        getCodeButton?.setOnClickListener(this)
        nextButton?.setOnClickListener(this)
        // The next button stays disabled until afterTextChanged sees text.
        nextButton?.isEnabled = false
        contactUsView?.setOnClickListener(this)
        inputLayout?.run {
            setDes(CommonUtil.getResString(R.string.verification_code))
            setInputHint(CommonUtil.getResString(R.string.please_input_vcode))
            // The input accepts at most 8 characters and uses a numeric keyboard.
            setMaxLength(8)
            addTextWatcher(this@VerifyOldMobileFragment)
            setInputType(InputType.TYPE_CLASS_NUMBER)
        }
        // loadingView is bound here rather than in bindViews, so showLoading does nothing before
        // this line runs.
        loadingView = view.findViewById(R.id.loading_view)
        overTimeTipView = view.findViewById(R.id.ll_verify_over_time_tip)
    }

    private fun bindViews(view: View?) {
        getCodeButton = view?.findViewById(R.id.btn_get_vcode)
        contactUsView = view?.findViewById(R.id.tv_jump_contact_us)
        mobileTitleView = view?.findViewById(R.id.tv_mobile_title)
        oldMobileView = view?.findViewById(R.id.tv_old_mobile)
        nextButton = view?.findViewById(R.id.btn_next)
        inputLayout = view?.findViewById(R.id.input_layout)
    }

    private fun showLoading(show: Boolean) {
        if (show) {
            loadingView?.show()
        } else {
            loadingView?.hide()
        }
    }

    override fun afterTextChanged(s: Editable) {
        // Any non-empty input enables the button; the code's length is not checked.
        nextButton?.isEnabled = s.isNotEmpty()
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_next -> {
                // The code is null if the input layout was not found, and it is still sent.
                val code = inputLayout?.inputText
                AccountManager.getInstance().verifySmsCode(
                    phone,
                    code,
                    scene,
                    object : AccountManager.RequestCallback<VerifySmsData>() {
                        override fun onError(errorData: ErrorData<*>) {
                            val errCode: Int = errorData.getErrCode()
                            // Error codes 107 and 113 each show their own toast and clear the
                            // input. Any other code only hides the loader in this override.
                            if (107 == errCode) {
                                CommonUtil.showToast(
                                    R.string.input_vcode_error
                                )
                                inputLayout?.setInputText(null)
                            } else if (113 == errCode) {
                                CommonUtil.showToast(
                                    R.string.error_113
                                )
                                inputLayout?.setInputText(null)
                            }
                            showLoading(false)
                        }

                        override fun showNetworkError() {
                            super.showNetworkError()
                            showLoading(false)
                        }

                        override fun onStart() {
                            showLoading(true)
                        }

                        override fun onSuccess(data: VerifySmsData?) {
                            showLoading(false)
                            val token = data?.token
                            // A null token leaves the user on this screen with no message.
                            if (token != null) {
                                when (fragmentType) {
                                    0 -> {
                                        // If the host activity is not of the type this branch
                                        // expects, the token is dropped and nothing happens.
                                        if (activity is ChangeBindMobileActivity) {
                                            (activity as ChangeBindMobileActivity?)?.showNewPhoneFragment(
                                                token
                                            )
                                        }
                                    }
                                    1, 2 -> {
                                        if (activity is SetPasswordActivity) {
                                            (activity as SetPasswordActivity?)?.showFragment(
                                                0,
                                                token
                                            )
                                        }
                                    }
                                }
                            }
                        }
                    })
            }
            R.id.btn_get_vcode -> {
                // With no phone, a toast is shown and no request is sent.
                if (CommonUtil.isEmpty(phone)) {
                    CommonUtil.showToastText("未获取到手机号，请返回重试")
                    return
                }
                AccountManager.getInstance()
                        .sendSmsCode(
                            phone,
                            scene,
                            object : AccountManager.RequestCallback<SendSmsData>() {
                                override fun onSuccess(data: SendSmsData?) {
                                    // The count is reset to 60 and pending ticks are cleared. The
                                    // immediate message then lowers it to 59, so a resend during a
                                    // countdown starts again from the full count.
                                    countdown = 60
                                    countdownHandler.removeCallbacksAndMessages(null)
                                    countdownHandler.sendEmptyMessage(0)
                                    overTimeTipView?.visibility = View.VISIBLE
                                }

                                // Sending a code shows no loader, unlike verification.
                                override fun onStart() {
                                }
                            })
                // Focus moves to the input 100 ms after the request is made, whether or not it
                // succeeds.
                inputLayout?.postDelayed({
                    inputLayout?.focusInput()
                }, 100)
            }
            R.id.tv_jump_contact_us -> CommonUtil.jumpToContactUs(activity)

        else -> {}
        }
    }

    companion object {
        /**
         * The argument keys must match the ones read in onCreate.
         */
        fun newInstance(fragmentType: Int, phone: String?): VerifyOldMobileFragment {
            val fragment = VerifyOldMobileFragment()
            val args = Bundle()
            args.putInt("EXTRA_FRAGMENT_TYPE", fragmentType)
            args.putString("EXTRA_PHONE", phone)
            fragment.arguments = args
            return fragment
        }
    }
}
