/*
 * Gson model whose three fields are all private, so Gson can fill them but other code cannot read
 * them.
 */
package com.pelrofen.zdao.api.retrofit.entity

import com.google.gson.annotations.SerializedName

data class WeChatLiveEntity(
  @SerializedName("user_name")
  private val userName: String? = null,
  @SerializedName("path")
  private val path: String? = null,

  @SerializedName("is_show")
  private val isShow: Int = 0
)
