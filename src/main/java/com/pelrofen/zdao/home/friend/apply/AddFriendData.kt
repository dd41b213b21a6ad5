/*
 * Gson model for an add-friend response: a status code, a last-time value and an optional entity
 * list.
 */
package com.pelrofen.zdao.home.friend.apply

import com.google.gson.annotations.SerializedName
import com.pelrofen.zdao.db.entity.ToAddFriendEntity

data class AddFriendData(
  @SerializedName("data_status") var dataStatus: Int,
  @SerializedName("last_time") var lastTime: Long,
  @SerializedName("list") var list: MutableList<ToAddFriendEntity>?
)
