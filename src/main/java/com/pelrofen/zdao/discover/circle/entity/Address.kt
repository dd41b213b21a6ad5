/*
 * Gson model of a place: optional address text, a display name and a nested Location with its
 * coordinates. Every field may be null.
 */
package com.pelrofen.zdao.discover.circle.entity

import com.google.gson.annotations.SerializedName

data class Address(
    @SerializedName("address")
    val address: String? = null,
    @SerializedName("name")
    val name: String? = null,
    @SerializedName(value = "location")
    val location: Location? = null
)
