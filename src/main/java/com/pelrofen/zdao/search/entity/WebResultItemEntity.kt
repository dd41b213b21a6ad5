/*
 * Gson model for one web search hit: url, brief, title, text, the name found on the page, and
 * mobilephone as a list of numbers; it implements Serializable.
 */
package com.pelrofen.zdao.search.entity

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class WebResultItemEntity(
        @SerializedName("url_brief")
        val urlBrief: String? = null,
        @SerializedName("title")
        val title: String? = null,
        @SerializedName("url")
        val url: String? = null,
        @SerializedName("text")
        val text: String? = null,
        @SerializedName("name")
        val name: String? = null, //网页上的姓名
        @SerializedName("mobilephone")
        val phoneNumber: List<String>? = null,
) : Serializable
