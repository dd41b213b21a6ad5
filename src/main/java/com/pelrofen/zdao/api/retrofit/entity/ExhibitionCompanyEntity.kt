/*
 * Gson model that pairs a mutable companies list with the string under "last".
 */
package com.pelrofen.zdao.api.retrofit.entity

import com.google.gson.annotations.SerializedName

data class ExhibitionCompanyEntity(
  @SerializedName("last")
  var last: String? = null,
  @SerializedName("companies")
  var companies: List<ExhibitionCompanyItemEntity>? = null
)
