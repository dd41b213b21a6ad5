/*
 * Opens the contact-visibility setting for the mobile number and answers the page with the
 * resulting entity serialized as JSON.
 */
package com.pelrofen.zdao.jsbridge

import app.jsbridge.ServerCallback
import com.pelrofen.zdao.me.activity.settings.ContactVisibleFragment
import com.pelrofen.zdao.me.activity.settings.VisibleDataType
import com.pelrofen.zdao.webview.WebViewFragment2

/**
 * Lets the page change the visibility of the user's mobile number.
 */
class SetNumberVisibleHandler(private val mWebViewFragment: WebViewFragment2) : BaseJsHandler() {

    public override fun handleOnMainThread(callback: ServerCallback) {
        // If the fragment has no activity, nothing is opened and the page gets no reply.
        mWebViewFragment.activity?.let {
            ContactVisibleFragment.obtain(it).setVisibility(VisibleDataType.MOBILE) { entity ->
                callback.respond(null, JsonEntityResult(entity))
            }
        }
    }

    override fun getMethodName(): String {
        return "setNumberVisible"
    }

}
