/*
 * Answers a bridge call by parsing a list of cpIds from the callback params, looking up each one
 * in the ContactBookManager cache, and replying with one JSON object that maps each found id to
 * its name. Ids with no known name are left out of the reply. Any exception while building the
 * object is reported as error 500 instead.
 */
package com.pelrofen.zdao.jsbridge

import app.jsbridge.JsError
import app.jsbridge.JsSerializable
import app.jsbridge.JsStringValue
import app.jsbridge.ServerCallback
import com.google.gson.Gson
import com.pelrofen.zdao.home.contactbook.cache.ContactBookManager
import com.pelrofen.zdao.jsbridge.entity.ZDaoGetContactNameData
import org.json.JSONObject

/**
 * 根据 Id 找名字映射
 */
class GetNameByCpIdHandler : BaseJsHandler() {
    /**
     * Wraps the built JSONObject so respond can serialize it; objectToJson returns that same
     * object unchanged.
     */
    private class NameMapResult(private val jsonObject: JSONObject) : JsSerializable {
        override fun objectToJson(): Any {
            return jsonObject
        }
    }

    override fun getMethodName(): String {
        return "getNameByCpId"
    }

    override fun handleOnMainThread(callback: ServerCallback?) {
        val data = Gson().fromJson(
            callback?.params, ZDaoGetContactNameData::class.java
        )

        val jsonObject = JSONObject()
        try {
            // A missing or empty cpIdList still gets a reply, with an empty object {}; a repeated
            // id just rewrites the same key.
            data?.cpIdList?.forEach { cpId ->
                val name = ContactBookManager.getInstance().findContactName(cpId)
                name?.let {
                    jsonObject.put(cpId, it)
                }
            }
            callback?.respond(null, NameMapResult(jsonObject))
        } catch (e: Exception) {
            // Code 500 with a local JSON conversion message, plus a "0" value, replaces the name
            // map when anything above throws.
            callback?.respond(JsError(500, "本地Json转换异常"), JsStringValue("0"))
        }
    }
}
