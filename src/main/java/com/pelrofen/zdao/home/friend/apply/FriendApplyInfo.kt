/*
 * Gson model for one friend application; fields absent from JSON keep their defaults (null
 * strings, zero status and time), and only status is mutable.
 */
package com.pelrofen.zdao.home.friend.apply

import com.google.gson.annotations.SerializedName

data class FriendApplyInfo(
  @SerializedName("cp_id")
  val cpId: String? = null,
  @SerializedName("avatar")
  val avatar: String? = null,
  @SerializedName("name")
  val name: String? = null,
  @SerializedName("apply_text")
  val applyText: String? = null,
  @SerializedName("status")
  var status: Int = 0,
  @SerializedName("red_packet_status")
  val redPacketStatus: Int = 0,
  @SerializedName("apply_time")
  val applyTime: Long = 0
)
