/*
 * Gson model that holds only the optional list of strings read from the JSON key "supply".
 */
package com.pelrofen.zdao.discover.circle.entity

import com.google.gson.annotations.SerializedName

data class CircleTagEntity(
    @SerializedName(value = "supply")
    val supplyList: List<String>? = null
)
