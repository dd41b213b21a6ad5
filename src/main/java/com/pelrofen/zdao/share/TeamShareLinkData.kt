package com.pelrofen.zdao.share

import com.google.gson.annotations.SerializedName

/**
 * Gson-mapped title, text and url of a link share, read by WeChatShare2; any field may be null,
 * and toString labels it InviteCardShareData.
 */
data class TeamShareLinkData(
    @SerializedName("title")
    val title: String?,
    @SerializedName("text")
    val text: String?,
    @SerializedName("url")
    val url: String?
) {
    override fun toString(): String {
        return "InviteCardShareData(title=$title, text=$text, url=$url)"
    }
}
