/*
 * Handles the logout bridge call: if the host fragment is a WebViewFragment2 its resources are
 * released first, then AccountManager2 logs out and returns home using the fragment's activity.
 * The callback is never answered.
 */
package com.pelrofen.zdao.jsbridge

import androidx.fragment.app.Fragment
import app.jsbridge.ServerCallback
import com.pelrofen.zdao.account.AccountManager
import com.pelrofen.zdao.account.AccountManager2
import com.pelrofen.zdao.webview.WebViewFragment2

/**
 * 退出登录
 */
class LogoutHandler(private val fragment: Fragment) : BaseJsHandler() {
    override fun handleOnMainThread(callback: ServerCallback?) {
        // 销毁相关的资源
        (fragment as? WebViewFragment2)?.releaseResources()
        AccountManager2.getInstance().logoutToHome(fragment.activity)
    }

    override fun getMethodName(): String {
        return "logout"
    }
}
