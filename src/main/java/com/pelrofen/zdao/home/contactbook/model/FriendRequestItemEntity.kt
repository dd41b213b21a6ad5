/*
 * Gson target for one friend request: sender avatar, cp_id, name and apply text, each null when
 * absent.
 */
package com.pelrofen.zdao.home.contactbook.model

import com.google.gson.annotations.SerializedName

data class FriendRequestItemEntity(
    @SerializedName("avatar")
    val avatar: String? = null,
    @SerializedName("cp_id")
    val cpId: String? = null,
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("apply_text")
    val applyText: String? = null
)
