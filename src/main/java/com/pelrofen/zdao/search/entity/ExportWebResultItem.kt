/*
 * Gson model for one exported entry: a name and its mobilephone string.
 */
package com.pelrofen.zdao.search.entity

import com.google.gson.annotations.SerializedName

data class ExportWebResultItem(
        @SerializedName("name")
        val name: String? = null,
        @SerializedName("mobilephone")
        val mobilePhone: String? = null
)
