/*
 * Lets the OnPageActivatedHandler parent handle the callback first, then opens
 * EditFocusAreaTagActivity through startForRadar with true. This handler sends no response of its
 * own.
 */
package com.pelrofen.zdao.jsbridge

import android.app.Activity
import app.jsbridge.ServerCallback
import com.pelrofen.zdao.home.main.activity.EditFocusAreaTagActivity

/**
 * 设置用户标签
 */
class SetFocusTagsHandler(private val context: Activity) : OnPageActivatedHandler() {
    override fun getMethodName(): String {
        return "setFocusTags"
    }

    override fun handleOnMainThread(callback: ServerCallback) {
        super.handleOnMainThread(callback)
        context.let {
            EditFocusAreaTagActivity.startForRadar(it, true)
        }
    }
}
