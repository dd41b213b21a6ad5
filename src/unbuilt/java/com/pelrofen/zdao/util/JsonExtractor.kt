package com.pelrofen.zdao.util

import com.google.gson.k

object JsonExtractor {

    @JvmStatic
    fun getIntOrZero(json: k?, key: String): Int {
        var ret = 0
        if (json != null) {
            try {
                // A missing key leaves 0, and a value that cannot be read as an int is caught and
                // also yields 0.
                json.s(key)?.let {
                    ret = it.d()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return ret
    }

    @JvmStatic
    fun getStringOrEmpty(json: k?, key: String): String {
        var ret = ""
        if (json != null) {
            try {
                // A missing key or unreadable value gives an empty string, never null.
                json.s(key)?.let { jsonElement ->
                    jsonElement.i()?.let {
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
