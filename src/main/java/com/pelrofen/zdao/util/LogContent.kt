/*
 * Holds the fields of a log report. The SerializedName annotations give the snake_case JSON keys
 * Gson uses, such as system_version for osVersion.
 */
package com.pelrofen.zdao.util

import com.google.gson.annotations.SerializedName

internal data class LogContent(
        @SerializedName("app_version") val appVersion: String,
        @SerializedName("system_version") val osVersion: String,
        @SerializedName("platform") val platform: String,
        @SerializedName("log_url") val logUrl: String,
        @SerializedName("hardware") val hardware: String,
        @SerializedName("product") val product: String
)
