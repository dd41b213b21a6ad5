/*
 * Gson model of one banner: an image URL and a web URL, both nullable.
 */
package com.pelrofen.zdao.api.retrofit.entity

import com.google.gson.annotations.SerializedName

data class AdvertisementBannerEntity(
        @SerializedName("picture_url")
        val picUrl: String? = null,
        @SerializedName("web_url")
        val webUrl: String? = null

)
