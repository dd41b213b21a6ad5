/*
 * Holds a withdrawal result's status, error code and message, and turns itself into an org.json
 * JSONObject as JsSerializable requires.
 */
package com.pelrofen.zdao.jsbridge.entity

import app.jsbridge.JsSerializable
import com.google.gson.annotations.SerializedName
import com.pelrofen.zdao.api.retrofit.gsonTypeAdapter.GsonUtil
import org.json.JSONException
import org.json.JSONObject

data class WithDrawResultByAliPay(
    @SerializedName("status")
    var status: Int = 0,
    @SerializedName("errcode")
    var errCode: Int = 0,
    @SerializedName("message")
    val message: String? = null
) : JsSerializable {
    override fun objectToJson(): Any? {
        return try {
            // Gson writes the @SerializedName keys, so the JSON carries errcode, not errCode; if
            // parsing throws JSONException, the stack trace is printed and null is returned.
            JSONObject(GsonUtil.getGson().toJson(this))
        } catch (e: JSONException) {
            e.printStackTrace()
            null
        }
    }
}
