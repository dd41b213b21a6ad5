/*
 * Gson target for a list reply: a total and exhibition info items, both nullable.
 */
package com.pelrofen.zdao.home.contactbook.model

import com.google.gson.annotations.SerializedName
import com.pelrofen.zdao.api.retrofit.entity.ExhibitionInfoEntity

data class ExhibitionListEntity(
    @SerializedName("total")
    val total: Int? = null,
    @SerializedName("items")
    val items: List<ExhibitionInfoEntity>? = null
)
