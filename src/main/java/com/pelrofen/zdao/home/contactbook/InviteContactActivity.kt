/*
 * Shows an InviteContactDialog for the person data in the launch extras and lets the dialog's
 * result decide whether the activity closes. A true result finishes the activity, unless the false
 * result before it cleared shouldFinish. A false result dismisses the dialog and sets up that
 * one-time skip. The dialog's tag action follows the person through PersonFollowManager with a
 * listener that ignores the outcome.
 */
package com.pelrofen.zdao.home.contactbook

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.pelrofen.zdao.R
import com.pelrofen.zdao.base.ActionCallback
import com.pelrofen.zdao.base.BaseActivity
import com.pelrofen.zdao.home.supercontact.entity.ContactPeopleEntity
import com.pelrofen.zdao.jsbridge.RelatedPeopleData
import com.pelrofen.zdao.persondetails.PersonFollowManager
import com.pelrofen.zdao.util.StatusBarUtils
import com.pelrofen.zdao.view.dialog.InviteContactDialog

class InviteContactActivity : BaseActivity() {
    private var shouldFinish = true
    private var relatedData: RelatedPeopleData? = null

    override fun readExtras(bundle: Bundle) {
        // The non-null cast throws if the extra is missing or of another type.
        relatedData = bundle.get(INTENT_KEY) as RelatedPeopleData
    }

    override fun initView() {
        StatusBarUtils.setStatusBarStyle(this, false, true)
        val contact = ContactPeopleEntity()
        contact.cpId = relatedData?.cpId
        val mobile = relatedData?.mobile
        val name = relatedData?.name
        val dialog = InviteContactDialog.newInstance(contact, mobile, name, null, null, 0, null)
        dialog.show(supportFragmentManager, null)
        dialog.setResultCallback(DialogResultCallback(dialog, this))
        dialog.setTagCallback(object : ActionCallback {
            override fun call() {
                inviteContact()
            }
        })
    }

    override fun getLayoutId(): Int = R.layout.activity_invite_contact_friend_for_web

    private fun dismissDialogKeepOpen(dialog: InviteContactDialog) {
        shouldFinish = false
        dialog.dismissAllowingStateLoss()
    }

    private fun finishIfNeeded() {
        if (shouldFinish) {
            finish()
        }
        // Resetting the flag means a false result skips only the next finish.
        shouldFinish = true
    }

    /**
     * uType falls back to 0 when the safe-call chain yields null.
     */
    private fun inviteContact() {
        PersonFollowManager().follow(
            this,
            relatedData?.cpId,
            relatedData?.getuType() ?: 0,
            relatedData?.mobile,
            EmptyListener
        )
    }

    companion object Launcher {
        private const val INTENT_KEY = "extra_data"

        fun start(context: Context, relatedPeopleData: RelatedPeopleData) {
            context.startActivity(Intent(context, InviteContactActivity::class.java).apply {
                putExtra(INTENT_KEY, relatedPeopleData)
            })
        }
    }

    private class DialogResultCallback(
        private val dialog: InviteContactDialog,
        private val activity: InviteContactActivity
    ) : com.pelrofen.zdao.base.ResultCallback2<Boolean> {
        /**
         * A null result matches neither branch, so the dialog and the activity stay as they are.
         */
        override fun onResult(value: Boolean?) {
            if (value == true) {
                activity.finishIfNeeded()
            } else if (value == false) {
                activity.dismissDialogKeepOpen(dialog)
            }
        }
    }

    private object EmptyListener : PersonFollowManager.FollowStateListener {
        override fun onFollowStateChanged(isFollow: Boolean) {}
    }
}
