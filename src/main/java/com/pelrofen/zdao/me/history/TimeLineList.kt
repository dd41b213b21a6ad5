/*
 * Gson model for a single browse history entry. uType is a non-null Int, so Gson leaves it at 0
 * when the key is absent.
 */
package com.pelrofen.zdao.me.history

import com.google.gson.annotations.SerializedName

data class TimeLineList(
    @SerializedName("type")
    val type: String?,
    @SerializedName("name")
    val name: String?,
    @SerializedName("id")
    val id: String?,
    @SerializedName("utype")
    val uType: Int,
    @SerializedName("description")
    val description: String?,
    @SerializedName("time")
    val time: String?
)
