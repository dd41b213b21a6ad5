/*
 * Gson wrapper that holds DiscoverConfigItem entries under the JSON key "list".
 */
package com.pelrofen.zdao.api.retrofit.entity

import com.google.gson.annotations.SerializedName

data class DiscoverConfigEntity(
        @SerializedName("list")
        val list: List<DiscoverConfigItem>? = null
)
