/*
 * Lets the OnPageActivatedHandler parent handle the callback first, then starts
 * SelectContactActivity from the held activity. This handler sends no response of its own.
 */
package com.pelrofen.zdao.jsbridge

import android.app.Activity
import app.jsbridge.ServerCallback
import com.pelrofen.zdao.home.contactbook.select.SelectContactActivity

/**
 * 设置关注好友
 */
class SetFocusFriendsHandler(private val context: Activity) : OnPageActivatedHandler() {
    override fun getMethodName(): String {
        return "setFocusFriends"
    }

    override fun handleOnMainThread(callback: ServerCallback) {
        super.handleOnMainThread(callback)
        context.let {
            SelectContactActivity.start(it)
        }
    }
}
