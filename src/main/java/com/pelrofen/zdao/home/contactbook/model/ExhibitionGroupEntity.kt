/*
 * Gson target for one group, shared by replies that name the same fields differently.
 */
package com.pelrofen.zdao.home.contactbook.model

import com.google.gson.annotations.SerializedName

data class ExhibitionGroupEntity(
    @SerializedName(
        value = "title",
        alternate = ["group_name"]
    )
    var name: String? = null,
    @SerializedName(
        value = "member_num",
        alternate = ["group_member_num"]
    )
    var count: Int = 0,
    @SerializedName(
        value = "avatar",
        alternate = ["group_avatar"]
    )
    var avatarUrl: String? = null,
    @SerializedName("is_join")
    var isJoined: Int = 0,
    @SerializedName("group_id")
    var groupId: String? = null
)
