/*
 * Gson model of one member in a show group, with each property mapped to its JSON key through
 * SerializedName. All fields except uType are nullable, so a member's details may be absent.
 */
package com.pelrofen.zdao.home.contactbook.exhibition

import com.google.gson.annotations.SerializedName

data class ShowGroupMemberEntity(
    @SerializedName("cp_id")
    val cpId: String?,
    @SerializedName("utype")
    val uType: Int,
    @SerializedName("name")
    val name: String?,
    @SerializedName("position")
    val position: String?,
    @SerializedName("company_name")
    val companyName: String?,
    @SerializedName("cid")
    val companyId: String?,
    @SerializedName("avatar")
    val avatar: String?,
    @SerializedName("vip_flag")
    val vipFlag: Int?,
    @SerializedName("auth_flag")
    val authFlag: Int?,
    @SerializedName("last_active_text")
    val activeText: String?,
    @SerializedName("tags")
    val tags: List<String>?
)
