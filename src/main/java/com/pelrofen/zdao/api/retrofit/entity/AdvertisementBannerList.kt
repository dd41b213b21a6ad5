/*
 * Gson wrapper that holds the banner entries under the JSON key "list".
 */
package com.pelrofen.zdao.api.retrofit.entity

import com.google.gson.annotations.SerializedName

data class AdvertisementBannerList(
        @SerializedName("list")
        val list: List<AdvertisementBannerEntity>? = null
)
