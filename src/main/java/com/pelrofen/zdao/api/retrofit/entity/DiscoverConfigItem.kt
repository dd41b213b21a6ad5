/*
 * Gson model of one discover entry; type is parsed into a private field that other code cannot
 * read.
 */
package com.pelrofen.zdao.api.retrofit.entity

import com.google.gson.annotations.SerializedName

data class DiscoverConfigItem(
        @SerializedName("icon_url")
        val iconUrl: String? = null,
        @SerializedName("type")
        private val type: String? = null,
        @SerializedName("url")
        val url: String? = null,
        @SerializedName("title")
        val title: String? = null
)
