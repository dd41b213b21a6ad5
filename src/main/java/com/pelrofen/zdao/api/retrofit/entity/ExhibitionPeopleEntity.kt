/*
 * Holds a staff list of ExhibitionPeopleItemEntity items together with the "last" string and
 * "total" count from the same JSON object.
 */
package com.pelrofen.zdao.api.retrofit.entity

import com.google.gson.annotations.SerializedName
import com.pelrofen.zdao.home.contactbook.model.ExhibitionPeopleItemEntity

data class ExhibitionPeopleEntity(
    @SerializedName("last")
    val last: String? = null,
    @SerializedName("total")
    val total: Int? = 0,
    @SerializedName("staff")
    val staff: List<ExhibitionPeopleItemEntity>? = null
)
