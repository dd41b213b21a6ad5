/*
 * Serializes a ContactVisibleEntity with the shared Gson and wraps the result in a JSONObject as
 * the bridge reply value.
 */
package com.pelrofen.zdao.jsbridge

import app.jsbridge.JsSerializable
import com.pelrofen.zdao.api.retrofit.gsonTypeAdapter.GsonUtil
import com.pelrofen.zdao.me.history.ContactVisibleEntity
import org.json.JSONObject

internal class JsonEntityResult(private val entity: ContactVisibleEntity) : JsSerializable {
    override fun objectToJson(): Any {
        return JSONObject(GsonUtil.getGson().toJson(entity))
    }
}
