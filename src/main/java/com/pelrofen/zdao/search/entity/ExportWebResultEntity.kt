/*
 * Gson model for one page of export results; pageSize falls back to 100 and maxOffset to 2000 when
 * missing.
 */
package com.pelrofen.zdao.search.entity

import com.google.gson.annotations.SerializedName

data class ExportWebResultEntity(
        @SerializedName("items")
        val items: List<ExportWebResultItem>? = null,
        @SerializedName("page_size")
        val pageSize: Int = 100,
        @SerializedName("max_offset")
        val maxOffset: Int = 2000,
        @SerializedName("total")
        val total: Int = 0
)
