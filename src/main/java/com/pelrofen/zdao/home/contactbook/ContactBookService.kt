/*
 * IntentService that runs a full contact-book sync on its worker thread, but only when the user is
 * logged in and contact sync is permitted. After the sync it passes a progress notification to the
 * main thread.
 */
package com.pelrofen.zdao.home.contactbook

import android.app.IntentService
import android.content.Intent
import com.pelrofen.zdao.account.AccountManager
import com.pelrofen.zdao.home.contactbook.cache.ContactBookManager
import com.pelrofen.zdao.util.LogUtil
import com.pelrofen.zdao.util.MainThreadExecutor
import com.pelrofen.zdao.util.PermissionUtils

/**
 * Description: 通讯录服务
 */
class ContactBookService(name: String = "ContactBookService") : IntentService(name) {

    private val TAG = "ContactBookService"

    /**
     * Stateless singleton runnable, so every sync posts the same instance through
     * MainThreadExecutor.
     */
    private object ContactBookServiceTask : Runnable {
        override fun run() {
            ContactBookManager.getInstance().notifyProgress()
        }

    }

    private fun startBackgroundTask() {
        MainThreadExecutor.getInstance().execute(ContactBookServiceTask)
    }

    override fun onHandleIntent(intent: Intent?) {
        val am = AccountManager.getInstance()
        if (am.isLoggedIn && PermissionUtils.canSyncContacts()) {
            LogUtil.info(TAG, "sync is begin -----")
            performSync()
            LogUtil.info(TAG, "sync is end -----")
        }
    }

    /**
     * Records the sync time first, then syncs phone contacts, tag contacts and extra data in
     * order. notifyProgress is queued only after all three sync calls return.
     */
    private fun performSync() {
        val mgr = ContactBookManager.getInstance()
        mgr.updateLastSyncTime()
        mgr.syncPhoneContacts()
        mgr.syncTagContacts()
        mgr.syncExtraData()
        startBackgroundTask()
    }

}
