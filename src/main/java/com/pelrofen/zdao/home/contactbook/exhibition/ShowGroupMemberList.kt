/*
 * Gson model of a member list page: an optional total and an optional member list read from the
 * JSON key items.
 */
package com.pelrofen.zdao.home.contactbook.exhibition

import com.google.gson.annotations.SerializedName

data class ShowGroupMemberList(@SerializedName("total")
                               val total: Int?,
                               @SerializedName("items")
                               val entities: List<ShowGroupMemberEntity>?)
