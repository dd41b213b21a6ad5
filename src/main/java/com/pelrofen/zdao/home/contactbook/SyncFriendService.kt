/*
 * Syncs the friend list through ContactBookManager for each intent received, but only while the
 * account is logged in.
 */
package com.pelrofen.zdao.home.contactbook

import android.app.IntentService
import android.content.Intent
import com.pelrofen.zdao.account.AccountManager
import com.pelrofen.zdao.home.contactbook.cache.ContactBookManager

/**
 * The default name gives the no-argument constructor that Android uses to create services.
 */
class SyncFriendService(name: String = "SyncFriendService") : IntentService(name) {
    private fun syncFriends() = ContactBookManager.getInstance().syncFriendList()

    override fun onHandleIntent(intent: Intent?) {
        val accountManager = AccountManager.getInstance()
        if (accountManager.isLoggedIn) {
            syncFriends()
        }
    }
}
