/*
 * Gson-mapped payload holding an integer status and an optional from string.
 */
package com.pelrofen.zdao.jsbridge.entity

import com.google.gson.annotations.SerializedName

data class AliPayCallBackEntity(
    @SerializedName("status")
    val status: Int = 0,
    @SerializedName("from")
    val from: String? = null
)
