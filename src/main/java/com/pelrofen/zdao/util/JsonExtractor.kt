/*
 * Reads one member of a nullable Gson JsonObject as an Int or a String, returning 0 or "" when the
 * object or key is absent or the conversion throws; a caught exception is only printed.
 */
package com.pelrofen.zdao.util

import com.google.gson.JsonObject

object JsonExtractor {

    @JvmStatic
    fun getIntOrZero(json: JsonObject?, key: String): Int {
        var ret = 0
        if (json != null) {
            try {
                json.get(key)?.let {
                    // asInt throws for objects, arrays, JSON null or unparsable text, and the
                    // catch then leaves ret at 0.
                    ret = it.asInt
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return ret
    }

    @JvmStatic
    fun getStringOrEmpty(json: JsonObject?, key: String): String {
        var ret = ""
        if (json != null) {
            try {
                json.get(key)?.let { jsonElement ->
                    jsonElement.asString?.let {
                        ret = it
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return ret
    }
}
