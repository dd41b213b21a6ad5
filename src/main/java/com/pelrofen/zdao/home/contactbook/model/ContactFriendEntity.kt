/*
 * Holds a Gson-parsed contact sync reply: a last-time marker plus nested change info.
 */
package com.pelrofen.zdao.home.contactbook.model

import com.google.gson.annotations.SerializedName

data class ContactFriendEntity(
    @SerializedName("last_time")
    val lastTime: String? = null,
    @SerializedName("info")
    val dataInfo: DataInfo? = null
)
