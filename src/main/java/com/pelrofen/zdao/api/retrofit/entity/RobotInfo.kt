package com.pelrofen.zdao.api.retrofit.entity

import com.google.gson.annotations.SerializedName

/**
 * 机器人信息实体类
 * */
data class RobotInfo(
    @SerializedName("qrcode")
        val qrCode: String? = null,
    @SerializedName("avatar")
        val avatar: String? = null,
    @SerializedName("name")
        val name: String? = null,
    @SerializedName("location")
        val location: String? = null
)
