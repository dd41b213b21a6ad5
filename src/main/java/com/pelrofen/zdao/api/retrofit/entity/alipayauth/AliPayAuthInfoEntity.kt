/*
 * Gson model exposing the serialized auth_info field as nullable authInfo.
 */
package com.pelrofen.zdao.api.retrofit.entity.alipayauth

import com.google.gson.annotations.SerializedName

data class AliPayAuthInfoEntity(@SerializedName("auth_info") val authInfo: String? = null)
