/*
 * Gson target for group details; it reads only the primary keys, not the alternates that the group
 * entity accepts.
 */
package com.pelrofen.zdao.home.contactbook.model

import com.google.gson.annotations.SerializedName

data class GroupInfoData(
    @SerializedName("title")
    var title: String? = null,

    @SerializedName("avatar")
    var avatar: String? = null,

    @SerializedName("member_num")
    var memberNum: Int = 0,

    @SerializedName("group_id")
    var groupId: String? = null
)
