/*
 * Parses the params into a title and a fromTraceId, then shows the VIP pay dialog with the
 * "vip_alert" source. If no title is sent, a string resource is used instead. When the dialog
 * reports back, the page gets {"data":1} for a true result and {"data":0} for anything else.
 */
package com.pelrofen.zdao.jsbridge

import android.app.Activity
import app.jsbridge.JsStringValue
import app.jsbridge.ServerCallback
import com.pelrofen.zdao.R
import com.pelrofen.zdao.api.retrofit.gsonTypeAdapter.GsonUtil
import com.pelrofen.zdao.base.ResultCallback2
import com.pelrofen.zdao.util.DisplayUtils
import com.pelrofen.zdao.wallet.manager.BuyVipDialogManager
import org.json.JSONObject

/**
 * 显示VIP购买对话框逻辑
 */
class ShowVipDialogHandler(private val activity: Activity?) : BaseJsHandler() {
    override fun handleOnMainThread(callback: ServerCallback?) {
        // A null callback or null params ends the call here with no response.
        val json = callback?.params ?: return
        val data: ShowVipDialogData =
            GsonUtil.getGson().fromJson(json, ShowVipDialogData::class.java)

        val title =
            data.title ?: DisplayUtils.getString2(R.string.vip_buy_dialog_acquaintance_title)
        BuyVipDialogManager.showPayDialog(activity, title, "vip_alert", data.fromTraceId,
            object : ResultCallback2<Boolean> {
                override fun onResult(value: Boolean?) {
                    val result = JSONObject()
                    // Only true gives 1; false or null both give 0.
                    result.put("data", if (value == true) 1 else 0)
                    // callback needs no null check here, because the early return at the top
                    // already covers a null callback.
                    callback.respond(null, JsStringValue(result.toString()))
                }
            })
    }

    override fun getMethodName(): String {
        return "showVipDialog"
    }

    /**
     * Both fields are nullable, since either can be missing from the page's JSON.
     */
    data class ShowVipDialogData(
        @com.google.gson.annotations.SerializedName("title")
        val title: String?,
        @com.google.gson.annotations.SerializedName("fromTraceId")
        val fromTraceId: String?
    )
}
