/*
 * Shows a screen for an account with a pending deletion request, offering either to withdraw that
 * request or to log out. start carries a token in the extras, readExtras stores it, and the
 * withdraw button sends it to the server through cancelDeleteAccount. A successful withdrawal and
 * the plain logout button both end in logoutToHome. Back presses are ignored, so the user must
 * pick one of the two.
 */
package com.pelrofen.zdao.account.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.google.gson.JsonObject
import com.pelrofen.zdao.R
import com.pelrofen.zdao.account.AccountManager
import com.pelrofen.zdao.account.AccountManager2
import com.pelrofen.zdao.api.request.DefaultCallback
import com.pelrofen.zdao.api.request.UserApiClient
import com.pelrofen.zdao.api.retrofit.entity.BaseEntity
import com.pelrofen.zdao.api.retrofit.entity.ErrorData
import com.pelrofen.zdao.base.BaseActivity
import com.pelrofen.zdao.util.CommonUtil

class WritingOffAccountActivity : BaseActivity() {

    companion object {
        private const val EXTRA_TOKEN = "extra_token"

        /**
         * Does nothing for a null context; when starting from a non-Activity context, Android
         * requires FLAG_ACTIVITY_NEW_TASK.
         */
        fun start(context: Context?, token: String?) {
            context?.let {
                val intent = Intent(context, WritingOffAccountActivity::class.java)
                intent.putExtra(EXTRA_TOKEN, token)
                if (context !is Activity) {
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                }
                context.startActivity(intent)
            }
        }
    }

    /**
     * Token for the cancel request, which stays null if start was given none.
     */
    private var token: String? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_writing_off_account
    }

    // Back navigation is disabled on this screen.
    override fun onBackPressed() = Unit

    override fun readExtras(bundle: Bundle) {
        token = bundle.getString(EXTRA_TOKEN)
    }

    override fun initViews() {
        val toolbar = findViewById<Toolbar>(R.id.tool_bar)
        val logoutTxt = findViewById<View>(R.id.tv_undo_applying)
        val logoutChangeTxt = findViewById<View>(R.id.tv_log_out)
        logoutTxt!!.setOnClickListener {
            // Loading is shown on start and hidden on every outcome. Success tells the user to log
            // in again and logs out, while a thrown error or a server failure only shows the
            // network-error toast and leaves the user on this screen.
            UserApiClient.getInstance().cancelDeleteAccount(token, object : DefaultCallback<JsonObject?>() {
                override fun onStart() = showLoading()

                override fun onError(throwable: Throwable?) {
                    hideLoading()
                    CommonUtil.showErrorToast(R.string.net_work_err)
                }

                override fun onSuccess(entity: BaseEntity<JsonObject?>?) {
                    hideLoading()
                    CommonUtil.showToast("您已成功撤回申请，请重新登陆")
                    AccountManager2.getInstance().logoutToHome(this@WritingOffAccountActivity)
                }

                override fun onFailure(context: Context?, code: Int, data: ErrorData<JsonObject?>?) {
                    hideLoading()
                    CommonUtil.showErrorToast(R.string.net_work_err)
                }
            })
        }
        // Logs out without calling cancelDeleteAccount.
        logoutChangeTxt!!.setOnClickListener {
            AccountManager2.getInstance().logoutToHome(this@WritingOffAccountActivity)
        }
        // With the toolbar hidden, the screen has no back arrow either, matching the ignored back
        // press.
        toolbar!!.visibility = View.GONE
        val titleTxtView = toolbar!!.findViewById<TextView>(R.id.tv_toolbar_center)
        titleTxtView!!.setText(R.string.close_account)
    }
}
