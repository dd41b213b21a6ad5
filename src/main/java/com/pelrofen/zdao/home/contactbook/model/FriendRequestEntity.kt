/*
 * Gson target for friend requests: a count and a nullable request list.
 */
package com.pelrofen.zdao.home.contactbook.model

import com.google.gson.annotations.SerializedName

data class FriendRequestEntity(
    @SerializedName("count")
    val count: Int = 0,
    @SerializedName("list")
    val requestList: List<FriendRequestItemEntity>? = null
)
