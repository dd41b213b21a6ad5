/*
 * Gson model for a web search response; total arrives as a string, alongside session and result
 * items.
 */
package com.pelrofen.zdao.search.entity

import com.google.gson.annotations.SerializedName

data class SearchWebResultEntity(
        @SerializedName("total")
        val total: String? = null,
        @SerializedName("session")
        val session: String? = null,
        @SerializedName("items")
        val items: List<WebResultItemEntity>? = null
)
