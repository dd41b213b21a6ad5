/*
 * Lets the user change the password for a phone number. The phone arrives in the fragment
 * arguments, and the three password fields control a finish button and a clear button for each
 * field. A tap on finish runs local checks in a fixed order before sending the change through
 * AccountManager: both new fields filled and equal, at least 8 characters, then the pattern. Each
 * failed check stops at a dialog. While the request runs a floating loading view is shown; success
 * refreshes cached account data and closes the host activity, and a server error shows a message
 * chosen by error code.
 */
package com.pelrofen.zdao.me.activity.settings.password

import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.pelrofen.zdao.R
import com.pelrofen.zdao.account.AccountManager
import com.pelrofen.zdao.account.AccountManager2
import com.pelrofen.zdao.api.retrofit.entity.ErrorData
import com.pelrofen.zdao.me.activity.settings.SetPasswordActivity
import com.pelrofen.zdao.util.CommonUtils
import com.pelrofen.zdao.view.FloatLoadingView
import com.pelrofen.zdao.view.IconFontTextView
import com.pelrofen.zdao.view.dialog.AlertDialogHelper
import java.util.regex.Pattern

class ResetPasswordFragment : Fragment(), View.OnClickListener {
    /**
     * Read from the "EXTRA_PHONE" argument in onCreate and stays null when no arguments were set;
     * it is shown in tv_mobile and sent with the update request.
     */
    private var phone: String? = null
    private var rootView: View? = null
    /**
     * Looked up in onViewCreated; setLoading uses safe calls, so if the layout has no such view,
     * no spinner appears and nothing fails.
     */
    private var loadingView: FloatLoadingView? = null
    private var confirmPasswordInput: EditText? = null
    private var oldPasswordInput: EditText? = null
    private var newPasswordInput: EditText? = null
    /**
     * Shows the overlay just before the request and hides it in each callback that ends it:
     * success, server error and network error.
     */
    private fun setLoading(bool: Boolean) {
        if (bool) {
            loadingView?.showLoading()
        } else {
            loadingView?.hideLoading()
        }
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.tv_forgot_pwd -> {
                // The host must be SetPasswordActivity or absent, because the cast throws for any
                // other activity type; the phone is passed on unchanged.
                val setPasswordActivity = activity as SetPasswordActivity?
                setPasswordActivity?.showFragment(2, phone)
            }

            R.id.btn_finish -> {
                val oldPW = oldPasswordInput?.text.toString()
                val newPW = newPasswordInput?.text.toString()
                val confirmPW = confirmPasswordInput?.text.toString()
                // First gate. For example, new "abc12345" with confirm "abc1234" fails here
                // because the texts differ, so no later check runs.
                if (TextUtils.isEmpty(newPW) || TextUtils.isEmpty(confirmPW) || !CommonUtils.isSameText(newPW, confirmPW)) {
                    AlertDialogHelper(activity).apply {
                        setCancelable(false)
                        setMessage(CommonUtils.getResString(R.string.setting_set_pwd_not_confirmed))
                        setNegativeButton(CommonUtils.getResString(R.string.ok), ConfirmMismatchCallback)
                        show()
                    }
                    return
                }
                // Only reached when both fields are equal, so in effect this is the minimum-length
                // test; "a1b2c3" (6 characters) stops here.
                if (CommonUtils.isSameText(newPW, confirmPW) && newPW.length < 8) {
                    AlertDialogHelper(activity).apply {
                        setCancelable(false)
                        setMessage(CommonUtils.getResString(R.string.setting_set_pwd_not_allowed))
                        setNegativeButton(CommonUtils.getResString(R.string.ok), ShortPasswordCallback)
                        show()
                    }
                    return
                }
                val phoneStr = phone
                // 8-16 characters with at least two of: digit, letter, symbol
                val reg = "^((?=.*\\d)(?=.*[a-zA-Z])|(?=.*[a-zA-Z])(?=.*[\\W_])|(?=.*\\d)(?=.*[\\W_])).{8,16}$"
                val pattern: Pattern = Pattern.compile(reg)
                val matcher = pattern.matcher(newPW)
                // Worked cases: "abcdefgh" has only letters and fails; "abcd1234" has letters and
                // digits and passes; a 17-character mix fails the upper length bound even though
                // it cleared the length check above.
                if (matcher.matches()) {
                    setLoading(true)
                    // The old password gets no local check beyond being read; only the server side
                    // judges it.
                    AccountManager.getInstance().updatePassword(phoneStr, oldPW, newPW, object : AccountManager.RequestCallback<com.google.gson.JsonNull?>() {
                        override fun onStart() {
                        }
 
                        override fun onSuccess(jsonObject: com.google.gson.JsonNull?) {
                            // Refreshing account info and profile after the change keeps cached
                            // account data in step before the screen closes.
                            AccountManager2.getInstance().refreshAccountInfo()
                            AccountManager2.getInstance().refreshProfile()
                            CommonUtils.showToast(R.string.success)
                            setLoading(false)
                            // Runs after the server call returns; if the user has already left,
                            // there is no host activity and nothing is finished.
                            activity?.finish()
                        }
 
                        override fun onError(errorData: ErrorData<*>) {
                            setLoading(false)
                            val errCode = errorData.errCode
                            val msg: String?
                            msg = when (errCode) {
                                208 -> {
                                    CommonUtils.getResString(R.string.setting_modify_pwd_not_correct)
                                }

                                105 -> {
                                    CommonUtils.getResString(R.string.setting_modify_pwd_token_error)
                                }

                                109 -> {
                                    CommonUtils.getResString(R.string.setting_modify_pwd_not_allowed)
                                }

                                else -> {
                                    CommonUtils.getResString(R.string.setting_modify_pwd_default_msg)
                                }
                            }
                            AlertDialogHelper(activity).apply {
                                setCancelable(false)
                                setMessage(msg)
                                setNegativeButton(CommonUtils.getResString(R.string.ok), ServerErrorCallback)
                                show()
                            }
                        }
 
                        // The overlay is hidden before the base handling runs, so the spinner does
                        // not stay up behind it.
                        override fun showNetworkError() {
                            setLoading(false)
                            super.showNetworkError()
                        }
                    })
                } else {
                    AlertDialogHelper(activity).apply {
                        setCancelable(false)
                        setMessage(CommonUtils.getResString(R.string.setting_set_pwd_not_allowed))
                        setNegativeButton(CommonUtils.getResString(R.string.ok), object : AlertDialogHelper.NegativeListener {
                            override fun onNegativeClick() {
                                // Once the pattern dialog is dismissed, focus goes back to the new
                                // password field so the user can retype it.
                                newPasswordInput?.requestFocus()
                            }
                        })
                        show()
                    }
                    return
                }
            }

            else -> {
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            val arguments = arguments
            // The key must match the one written in newInstance, or phone stays null.
            phone = arguments?.getString("EXTRA_PHONE")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated without attaching to the container; the view is kept in rootView and returned
        // to the framework.
        rootView = inflater.inflate(R.layout.fl_reset_password, container, false)
        return rootView
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        confirmPasswordInput = view.findViewById(R.id.input_confirm_password)
        oldPasswordInput = view.findViewById(R.id.input_old_password)
        newPasswordInput = view.findViewById(R.id.input_password)
        // The non-null assertions require the layout to contain these ids; a missing one throws
        // here.
        val finish = view.findViewById<Button>(R.id.btn_finish)!!
        val clear = view.findViewById<IconFontTextView>(R.id.tv_clear)!!
        val confirmClear = view.findViewById<IconFontTextView>(R.id.tv_confirm_clear)!!
        val oldClear = view.findViewById<IconFontTextView>(R.id.tv_old_clear)!!
        val forget = view.findViewById<TextView>(R.id.tv_forgot_pwd)!!
        val phoneTextView = view.findViewById<TextView>(R.id.tv_mobile)!!
        finish.setOnClickListener(this)
        forget.setOnClickListener(this)
        loadingView = view.findViewById(R.id.loading_view)
        phoneTextView.text = phone
        oldClear.setOnClickListener {
            oldPasswordInput?.setText(null)
            oldPasswordInput?.requestFocus()
        }
        // Clear buttons start hidden and appear only once their field has text.
        oldClear.visibility = View.GONE
        clear.setOnClickListener {
            newPasswordInput?.setText(null)
            newPasswordInput?.requestFocus()
        }
        clear.visibility = View.GONE
        confirmClear.setOnClickListener {
            confirmPasswordInput?.setText(null)
            confirmPasswordInput?.requestFocus()
        }
        confirmClear.visibility = View.GONE
        // The password variation masks the typed characters.
        oldPasswordInput?.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        oldPasswordInput?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            // The watcher hides its clear button when the field is empty and shows it on the first
            // non-empty text. It then recomputes finish from its own text plus the other two
            // fields, so finish is enabled only while all three are non-empty; clearing the old
            // password, for example, disables it again.
            override fun afterTextChanged(editable: Editable) {
                if (editable.isEmpty()) {
                    oldClear.visibility = View.GONE
                } else if (editable.isNotEmpty() && oldClear.visibility == View.GONE) {
                    oldClear.visibility = View.VISIBLE
                }
                finish.isEnabled = editable.isNotEmpty() && confirmPasswordInput?.text?.isNotEmpty() == true && newPasswordInput?.text?.isNotEmpty() == true
            }
        })
        newPasswordInput?.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        newPasswordInput?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            // Same rule as the old-password watcher, with the confirm and old fields as the other
            // two.
            override fun afterTextChanged(editable: Editable) {
                if (editable.isEmpty()) {
                    clear.visibility = View.GONE
                } else if (editable.isNotEmpty() && clear.visibility == View.GONE) {
                    clear.visibility = View.VISIBLE
                }
                finish.isEnabled = editable.isNotEmpty() && confirmPasswordInput?.text?.isNotEmpty() == true && oldPasswordInput?.text?.isNotEmpty() == true
            }
        })
        confirmPasswordInput?.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        confirmPasswordInput?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            // Same rule again, with the new and old fields as the other two.
            override fun afterTextChanged(editable: Editable) {
                if (editable.isEmpty()) {
                    confirmClear.visibility = View.GONE
                } else if (editable.isNotEmpty() && confirmClear.visibility == View.GONE) {
                    confirmClear.visibility = View.VISIBLE
                }
                finish.isEnabled = editable.isNotEmpty() && newPasswordInput?.text?.isNotEmpty() == true && oldPasswordInput?.text?.isNotEmpty() == true
            }
        })
    }

    companion object {
        /**
         * Stores the phone under "EXTRA_PHONE", which onCreate reads back; a null phone is stored
         * as null.
         */
        fun newInstance(param1: String?): ResetPasswordFragment {
            val fragment = ResetPasswordFragment()
            val args = Bundle()
            args.putString("EXTRA_PHONE", param1)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * The OK button on the mismatch dialog adds no action of its own.
     */
    private object ConfirmMismatchCallback : AlertDialogHelper.NegativeListener {
        override fun onNegativeClick() {
        }
    }

    private object ShortPasswordCallback : AlertDialogHelper.NegativeListener {
        override fun onNegativeClick() {
        }
    }

    /**
     * The OK button on the server-error dialog likewise adds no action, so the user stays on the
     * form to try again.
     */
    private object ServerErrorCallback : AlertDialogHelper.NegativeListener {
        override fun onNegativeClick() {
        }
    }
}
