/*
 * Gson model of friend-request limits; fields stay null when the JSON leaves them out, and
 * todayCount is private, so other code cannot read it.
 */
package com.pelrofen.zdao.api.retrofit.entity

import com.google.gson.annotations.SerializedName

data class AddFriendEntity(
  @SerializedName("normal_limit")
  val normalLimit: Int? = null,

  @SerializedName("vip_limit")
  val vipLimit: Int? = null,

  @SerializedName("today_count")
  private val todayCount: Int? = null,

  @SerializedName("is_today_limit")
  val isTodayLimit: Int? = null
)
