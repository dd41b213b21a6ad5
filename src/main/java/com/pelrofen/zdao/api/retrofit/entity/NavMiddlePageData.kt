/*
 * Wraps a NavigationData object read from the JSON key "data", which is null when that key is
 * missing.
 */
package com.pelrofen.zdao.api.retrofit.entity

import com.google.gson.annotations.SerializedName

data class NavMiddlePageData(
        @SerializedName("data")
        var data: NavigationData? = null
)
