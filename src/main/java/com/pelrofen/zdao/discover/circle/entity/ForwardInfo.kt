/*
 * Gson model of forwarded content: its title, avatar and URL, which is exposed as urlInClient. The
 * forward type and the description are private, so outside code cannot read them directly. They
 * still take part in the data class equals, hashCode and toString.
 */
package com.pelrofen.zdao.discover.circle.entity

import com.google.gson.annotations.SerializedName

data class ForwardInfo(
    @SerializedName(value = "forward_type")
    private val type: Int = 0,
    @SerializedName(value = "title")
    val title: String? = null,
    @SerializedName(value = "avatar")
    val avatar: String? = null,
    @SerializedName(value = "url")
    val urlInClient: String? = null,
    @SerializedName(value = "desc")
    private val desc: String? = null
)
