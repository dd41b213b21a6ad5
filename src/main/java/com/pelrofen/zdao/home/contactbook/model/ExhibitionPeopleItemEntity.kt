/*
 * Gson target for one person in an exhibition people list; text fields default to null.
 */
package com.pelrofen.zdao.home.contactbook.model

import com.google.gson.annotations.SerializedName

data class ExhibitionPeopleItemEntity(
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("avatar")
    val avatar: String? = null,
    @SerializedName("last_active_text")
    val status: String? = null,
    @SerializedName("position")
    val position: String? = null,
    @SerializedName("company")
    val company: String? = null,
    @SerializedName("tags")
    val tagList: List<String>? = null,
    @SerializedName("cp_id")
    val id: String? = null,
    @SerializedName("auth_flag")
    val authFlag: Int? = 0,
    @SerializedName("vip_flag")
    val vipFlag: Int? = 0
)
