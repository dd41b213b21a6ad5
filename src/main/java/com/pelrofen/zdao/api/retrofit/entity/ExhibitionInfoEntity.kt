/*
 * Maps an exhibition summary from JSON onto read-only properties, reading the id from
 * "exhibition_id"; companyNum and userNum are nullable but start at 0.
 */
package com.pelrofen.zdao.api.retrofit.entity

import com.google.gson.annotations.SerializedName

data class ExhibitionInfoEntity(
    @SerializedName("exhibition_id")
    val id: String? = null,
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("avatar")
    val avatar: String? = null,
    @SerializedName("location")
    val location: String? = null,
    @SerializedName("time")
    val time: String? = null,
    @SerializedName("company_num")
    val companyNum: Int? = 0,
    @SerializedName("user_num")
    val userNum: Int? = 0
)
