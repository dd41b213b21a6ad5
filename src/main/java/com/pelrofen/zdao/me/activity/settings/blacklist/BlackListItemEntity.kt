/*
 * A Gson model for one blacklist entry. SerializedName maps the snake_case JSON keys, and every
 * field is a nullable String that defaults to null, so any key missing from the response leaves
 * that field null.
 */
package com.pelrofen.zdao.me.activity.settings.blacklist

import com.google.gson.annotations.SerializedName

data class BlackListItemEntity(
    @SerializedName("cp_id") val cpId: String? = null,
    @SerializedName("name") val name: String? = null,
    @SerializedName("company_id") val companyId: String? = null,
    @SerializedName("company_vip") val companyVip: String? = null,
    @SerializedName("company") val company: String? = null,
    @SerializedName("department") val department: String? = null,
    @SerializedName("position") val position: String? = null,
    @SerializedName("avatar") val avatar: String? = null,
    @SerializedName("vip_flag") val vipFlag: String? = null,
    @SerializedName("upload_time") val uploadTime: String? = null
)
