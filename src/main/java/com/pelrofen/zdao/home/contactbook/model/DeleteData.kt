/*
 * Gson target for one deleted contact entry; every field is nullable, so a missing key leaves it
 * null and readers must check.
 */
package com.pelrofen.zdao.home.contactbook.model

import com.google.gson.annotations.SerializedName

data class DeleteData(
    @SerializedName("phone")
    val phone: String? = null,
    @SerializedName("cpid")
    val cpId: String? = null,
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("avatar")
    val avatar: String? = null,
    @SerializedName("position")
    val position: String? = null,
    @SerializedName("company_name")
    val companyName: String? = null,
    @SerializedName("label_list")
    val labelList: List<String>? = null
)
