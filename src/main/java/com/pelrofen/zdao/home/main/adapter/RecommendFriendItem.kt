/*
 * Holds one recommended person parsed by Gson, with each @SerializedName key mapping a snake_case
 * JSON field onto a camelCase property.
 */
package com.pelrofen.zdao.home.main.adapter

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so a JSON object missing a key leaves strings and lists null and
 * the three Int flags at 0; those flags are ints, not booleans.
 */
data class RecommendFriendItem(
        @SerializedName("cp_id")
        var cpId: String? = null,
        @SerializedName("name")
        var name: String? = null,
        @SerializedName("avatar")
        var avatar: String? = null,
        @SerializedName("tags")
        var tags: List<PersonTag>? = null,
        @SerializedName("company_id")
        var companyId: String? = null,
        @SerializedName("company")
        var company: String? = null,
        @SerializedName("company_tags")
        var companyTags: List<String>? = null,
        @SerializedName("position")
        var position: String? = null,
        @SerializedName("is_my_friend")
        var isMyFriend: Int = 0,
        @SerializedName("auth_flag")
        var authFlag: Int = 0,
        @SerializedName("vip_flag")
        var vipFlag: Int = 0
)
