/*
 * Gson model for one uploaded log record. The logContent property is written under the JSON key
 * logContext, and userAgent, path and referrer default to empty strings.
 */
package com.pelrofen.zdao.util

import com.google.gson.annotations.SerializedName

internal data class LogInfo(
    @SerializedName("appName") val appName: String,
    @SerializedName("env") val env: String,
    @SerializedName("eventType") val eventType: String,
    @SerializedName("identify") val identify: String,
    @SerializedName("uid") val uid: String,
    @SerializedName("localTime") val localTime: String,
    @SerializedName("logContext") val logContent: LogContent,
    @SerializedName("userAgent") val userAgent: String = "",
    @SerializedName("path") val path: String = "",
    @SerializedName("referrer") val referrer: String = ""
)
