/*
 * Gson model of a document link; isShow defaults to 0 when the JSON omits it.
 */
package com.pelrofen.zdao.api.retrofit.entity

import com.google.gson.annotations.SerializedName

data class BusinessDocsEntity(
  @SerializedName("url")
  val url: String? = null,

  @SerializedName("is_show")
  val isShow: Int = 0
)
