package com.pelrofen.zdao.discover

import com.google.gson.annotations.SerializedName

/**
 * 群组列表回调的item参数
 */
data class GroupListItemEntity(
    /**
     * 圈子id
     */
    @SerializedName("group_id")
    val groupId: String? = null,
    /**
     * 圈子名
     */
    @SerializedName("group_name")
    val groupName: String? = null,
    /**
     * 圈子头像
     */
    @SerializedName("group_avatar")
    val groupAvatar: String? = null,
    /**
     * 入群费用
     */
    @SerializedName("fee")
    val fee: Int = 0,
    /**
     * 群主的accid
     */
    @SerializedName("owner_accid")
    val ownerAccid: String? = null,
    @SerializedName("status")
    var status: Int = 0,
    @SerializedName("volume")
    var volume: Int = 0,

    /**
     * 邀请码兑换标记
     */
    @SerializedName("redeem_code_flag")
    var redeemCodeFlag: Int = 0
)
