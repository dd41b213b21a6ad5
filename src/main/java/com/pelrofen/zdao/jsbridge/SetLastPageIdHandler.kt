/*
 * Stores the pageId sent by the page in LogAgent.currPageId and sends no reply to the page.
 */
package com.pelrofen.zdao.jsbridge

import app.jsbridge.ServerCallback
import com.pelrofen.logagent.LogAgent
import com.pelrofen.zdao.util.BuglyHelper
import org.json.JSONObject

/**
 * @Description 设置Webview的上一个pageId
 */
class SetLastPageIdHandler : BaseJsHandler() {

    override fun handleOnMainThread(callback: ServerCallback?) {
        val params = callback?.params ?: return
        // Non-JSON params or a missing pageId throw here; the error is reported and the previous
        // page id stays in place.
        try {
            LogAgent.currPageId = JSONObject(params).getString("pageId")
        } catch (e: Exception) {
            e.printStackTrace()
            BuglyHelper.reportException(e)
        }
    }

    override fun getMethodName(): String {
        return "setLastPageId"
    }
}
