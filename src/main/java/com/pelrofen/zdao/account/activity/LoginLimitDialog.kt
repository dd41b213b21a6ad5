/*
 * A blank-layout activity that only shows a login-limit alert. One listener calls checkLogin and
 * then finishes, the other just finishes, so the activity closes through either listener.
 */
package com.pelrofen.zdao.account.activity

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import com.pelrofen.zdao.R
import com.pelrofen.zdao.account.AccountManager
import com.pelrofen.zdao.account.AccountManager2
import com.pelrofen.zdao.base.BaseActivity
import com.pelrofen.zdao.util.CommonUtil
import com.pelrofen.zdao.util.DialogUtil
import com.pelrofen.zdao.util.StatusBarUtils

class LoginLimitDialog : BaseActivity() {
    override fun initViews() {
        StatusBarUtils.setStatusBarStyle(this, false, true)
        DialogUtil.showAlertDialogCancelable(this, CommonUtil.id2String(R.string.login_limit), null,
                CommonUtil.id2String(R.string.cancel), CommonUtil.id2String(R.string.login),
                { _: DialogInterface?, _: Int ->
                    AccountManager2.getInstance().checkLogin(this)
                    finish()
                }, { _: DialogInterface?, _: Int -> finish() }, false)
    }

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, LoginLimitDialog::class.java)
                .also {
                    // Android rejects starting an activity from a non-Activity context unless
                    // FLAG_ACTIVITY_NEW_TASK is set, and start accepts any Context.
                    it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                })
        }
    }

    override fun getLayoutId(): Int {
        return com.pelrofen.zdao.R.layout.activity_blank
    }
}
