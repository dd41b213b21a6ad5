package com.pelrofen.zdao.home.friend.apply

import com.google.gson.annotations.SerializedName

/**
 * 加好友申请返回的
 */
data class FriendsApplyListData(
  @SerializedName("list")
  var applyList: ArrayList<FriendApplyInfo>?
)
