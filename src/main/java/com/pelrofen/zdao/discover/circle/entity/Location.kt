/*
 * Gson model of a coordinate pair. lat and lng default to 0.0 when the key is absent.
 */
package com.pelrofen.zdao.discover.circle.entity

import com.google.gson.annotations.SerializedName

data class Location(
    @SerializedName("lat")
    val lat: Double = 0.0,
    @SerializedName(value = "lng")
    val lng: Double = 0.0
)
