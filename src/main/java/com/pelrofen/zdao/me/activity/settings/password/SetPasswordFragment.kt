/*
 * Lets the user set a new password for the phone number and verify token passed in as fragment
 * arguments, then signs them in with it. `newInstance` puts both values into the arguments,
 * `onCreate` reads them back into fields, and `onViewCreated` wires two password fields, their
 * clear icons and the finish button. A click on finish runs local checks first, then calls
 * `sendVerifyCode` with the token and the new password. On success it calls `loginByPassword` with
 * the stored phone number and the same password, refreshes the account and finishes the host
 * activity. `loadingView`, found in `onViewCreated`, backs every spinner change made through
 * `showLoading`.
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
import com.pelrofen.zdao.api.retrofit.entity.userapientity.LoginData
import com.pelrofen.zdao.util.CommonUtil
import com.pelrofen.zdao.view.FloatLoadingView
import com.pelrofen.zdao.view.IconFontTextView
import com.pelrofen.zdao.view.dialog.AlertDialogHelper
import java.util.regex.Pattern

class SetPasswordFragment : Fragment() {
    /**
     * Shown in `tv_mobile` and later used as the mobile number for the login call.
     */
    private var phoneNum: String? = null
    /**
     * Sent along with the new password to `sendVerifyCode`; it is never shown.
     */
    private var verifyToken: String? = null
    private var rootView: View? = null
    /**
     * Stays null until `onViewCreated` runs; `showLoading` uses safe calls, so it does nothing
     * before then.
     */
    private var loadingView: FloatLoadingView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val arguments = this.arguments
        // The arguments are null when the fragment is built without `newInstance`, and then both
        // fields stay null.
        if (arguments != null) {
            phoneNum = arguments.getString("phoneNum")
            verifyToken = arguments.getString("verifyToken")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fl_set_password, container, false)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The `!!` checks throw at once if the layout lacks any of these ids.
        val clearPWdTv = view.findViewById<IconFontTextView>(R.id.tv_clear)!!
        val clearPWConfirmTv = view.findViewById<IconFontTextView>(R.id.tv_confirm_clear)!!
        val mobilePhoneNumTv = view.findViewById<TextView>(R.id.tv_mobile)!!
        val passwordEdit = view.findViewById<EditText>(R.id.input_password)!!
        val passwordConfirmEdit = view.findViewById<EditText>(R.id.input_confirm_password)!!
        val btnFinish = view.findViewById<Button>(R.id.btn_finish)!!
        loadingView = view.findViewById(R.id.loading_view)
        clearPWdTv.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Clearing the text fires `afterTextChanged`, which hides this icon again and
                // disables the finish button.
                passwordEdit.setText(null as String?)
                passwordEdit.requestFocus()
            }

        })
        // Starts hidden because the field starts empty; the text watcher shows it once text
        // appears.
        clearPWdTv.visibility = View.GONE
        clearPWConfirmTv.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                passwordConfirmEdit.setText(null as String?)
                passwordConfirmEdit.requestFocus()
            }

        })
        clearPWConfirmTv.visibility = View.GONE
        mobilePhoneNumTv.setText(phoneNum)
        // Masks the typed characters; the confirm field is set up the same way below.
        passwordEdit.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        passwordEdit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                if (s.length == 0) {
                    clearPWdTv.visibility = View.GONE
                } else if (s.length > 0 && clearPWdTv.visibility == View.GONE) {
                    clearPWdTv.visibility = View.VISIBLE
                }
                // Both fields must hold at least 8 characters to enable the button, so 9 and 7
                // characters leave it disabled, while 8 and 8 enable it.
                btnFinish.isEnabled = !(s.length < 8 || passwordConfirmEdit.text.length < 8)
            }

        })
        // Puts the cursor in the first password field when the form opens.
        passwordEdit.requestFocus()
        passwordConfirmEdit.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        passwordConfirmEdit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                if (s.length == 0) {
                    clearPWConfirmTv.visibility = View.GONE
                } else if (s.length > 0 && clearPWConfirmTv.visibility == View.GONE) {
                    clearPWConfirmTv.visibility = View.VISIBLE
                }
                // Mirrors the first watcher, so typing in either field re-checks both lengths.
                btnFinish.isEnabled = !(s.length < 8 || passwordEdit.text.length < 8)
            }

        })
        btnFinish.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The network is checked before any validation, so offline users get only a toast.
                if (!CommonUtil.isNetworkAvailable()) {
                    CommonUtil.showToast(getString(R.string.show_error_no_internet))
                    return
                }
                val newPassword = passwordEdit.text.toString()
                val newPasswordConfirm = passwordConfirmEdit.text.toString()
                // 必须两次输入密码一致
                if (TextUtils.isEmpty(newPassword) || TextUtils.isEmpty(newPasswordConfirm) || !CommonUtil.isEqual(newPassword, newPasswordConfirm)) {
                    val dialogConfirmMismatch = AlertDialogHelper(activity)
                    dialogConfirmMismatch.setCancelable(false)
                    dialogConfirmMismatch.setMessage(CommonUtil.getResString(R.string.setting_set_pwd_not_confirmed))
                    dialogConfirmMismatch.setNegativeButton(CommonUtil.getResString(R.string.ok), ConfirmMismatchCallback)
                    dialogConfirmMismatch.show()
                    return
                } else if (CommonUtil.isEqual(newPassword, newPasswordConfirm) && newPassword.length < 8) {
                    val dialogPasswordInvalid = AlertDialogHelper(activity)
                    dialogPasswordInvalid.setCancelable(false)
                    dialogPasswordInvalid.setMessage(CommonUtil.getResString(R.string.setting_set_pwd_not_allowed))
                    dialogPasswordInvalid.setNegativeButton(CommonUtil.getResString(R.string.ok), PasswordNotAllowedCallback)
                    dialogPasswordInvalid.show()
                    return
                } else { // 密码长度8到16位，并且由字母、数字、特殊符号中的至少两项组成
                    // The lookaheads need two of digit, letter and symbol-or-underscore, and the
                    // length must be 8 to 16. For example, "abcdefgh" fails because it has letters
                    // only, "abcd1234" passes, and a 17-character mix fails.
                    val pattern = Pattern.compile("^((?=.*\\d)(?=.*[a-zA-Z])|(?=.*[a-zA-Z])(?=.*[\\W_])|(?=.*\\d)(?=.*[\\W_])).{8,16}\$")
                    if (pattern.matcher(newPassword).matches()) {
                        // The spinner shows before the request, and each callback path below
                        // except `onStart` hides it.
                        setLoadingState(true)
                        AccountManager.getInstance().sendVerifyCode(verifyToken, newPassword, false,
                                object : AccountManager.RequestCallback<com.google.gson.JsonNull?>() {
                                    override fun onStart() {}
                                    override fun onSuccess(data: com.google.gson.JsonNull?) {
                                        setLoadingState(false)
                                        // Logs in right away with the same password the user just
                                        // set; `getPhoneNum` returns the fragment's `phoneNum`
                                        // field.
                                        doLogin(getPhoneNum(), newPassword)
                                    }

                                    override fun showNetworkError() {
                                        setLoadingState(false)
                                        super.showNetworkError()
                                    }

                                    override fun onError(errorData: ErrorData<*>?) {
                                        // On error the spinner is hidden and a message shown; the
                                        // user stays on the form to retry.
                                        setLoadingState(false)
                                        CommonUtil.showToastById(R.string.setting_modify_pwd_default_msg)
                                    }
                                })
                    } else {
                        // A password that fails the pattern gets the same message as one that is
                        // too short, but OK here returns focus to the first field.
                        val dialogPasswordInvalid = AlertDialogHelper(activity)
                        dialogPasswordInvalid.setCancelable(false)
                        dialogPasswordInvalid.setMessage(CommonUtil.getResString(R.string.setting_set_pwd_not_allowed))
                        dialogPasswordInvalid.setNegativeButton(CommonUtil.getResString(R.string.ok), object : AlertDialogHelper.NegativeListener {
                            override fun onNegativeClick() {
                                passwordEdit.requestFocus()
                            }
                        })
                        dialogPasswordInvalid.show()
                        return
                    }
                }
            }

            private fun getPhoneNum(): String? {
                return phoneNum
            }

            private fun setLoadingState(show: Boolean) {
                showLoading(show)
            }
        })
    }

    /**
     * Only forwards to `login`.
     */
    private fun doLogin(mobile: String?, password: String) {
        login(mobile, password)
    }

    private fun login(mobile: String?, password: String) {
        // The spinner is shown from `onStart`, not by the caller.
        AccountManager.getInstance().loginByPassword(mobile, password, false, false,
                object : AccountManager.RequestCallback<LoginData?>() {
                    override fun onStart() {
                        showLoading(true)
                    }

                    // Refreshes the account info and shows a success toast, then finishes the host
                    // activity if the fragment is still attached.
                    override fun onSuccess(data: LoginData?) {
                        AccountManager2.getInstance().refreshAccountInfo()
                        CommonUtil.showToastById(R.string.success)
                        if (activity != null) {
                            activity!!.finish()
                        }
                    }

                    override fun showNetworkError() {
                        super.showNetworkError()
                        showLoading(false)
                    }

                    // After the base handling, this hides the spinner and also finishes the
                    // activity, so a failed login leaves the screen too.
                    override fun onError(errorData: ErrorData<*>?) {
                        super.onError(errorData)
                        showLoading(false)
                        if (activity != null) {
                            activity!!.finish()
                        }
                    }
                })
    }

    /**
     * Takes effect only once `loadingView` has been found in `onViewCreated`.
     */
    private fun showLoading(show: Boolean) {
        if (show) loadingView?.showLoading() else loadingView?.hideLoading()
    }

    companion object {
        /**
         * The keys written here must match the ones `onCreate` reads.
         */
        fun newInstance(phoneNumber: String?, verifyToken: String?): SetPasswordFragment {
            val fragment = SetPasswordFragment()
            val args = Bundle()
            args.putString("phoneNum", phoneNumber)
            args.putString("verifyToken", verifyToken)
            fragment.arguments = args
            return fragment
        }
    }
}

/**
 * A shared listener that does nothing more when OK is pressed on the too-short dialog.
 */
private object PasswordNotAllowedCallback : AlertDialogHelper.NegativeListener {
    override fun onNegativeClick() {}

}

/**
 * Like the listener above, but for the mismatch dialog.
 */
private object ConfirmMismatchCallback : AlertDialogHelper.NegativeListener {
    override fun onNegativeClick() {}

}
