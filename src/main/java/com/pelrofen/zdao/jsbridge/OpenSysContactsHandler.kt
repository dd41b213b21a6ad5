/*
 * Opens the system contacts through ContactsUtil from the held activity; a null activity makes the
 * call do nothing, and the callback is never answered.
 */
package com.pelrofen.zdao.jsbridge

import android.app.Activity
import app.jsbridge.ServerCallback
import com.pelrofen.zdao.util.ContactsUtil

/**
 * 跳转系统联系人
 */
class OpenSysContactsHandler(private val activity: Activity?) : BaseJsHandler() {
    override fun handleOnMainThread(callback: ServerCallback?) {
        activity?.let { ContactsUtil.openSystemContacts(it) }
    }

    override fun getMethodName(): String {
        return "openSysContacts"
    }
}
