/*
 * Gson model of a person tag: a colour string and the label text, both nullable.
 */
package com.pelrofen.zdao.home.main.adapter

import com.google.gson.annotations.SerializedName

data class PersonTag(
    @SerializedName("color") val color: String?,
    @SerializedName("text") val text: String?
)
