/*
 * Maps the JSON "is_ok" field to an Int that stays 0 when it is absent.
 */
package com.pelrofen.zdao.api.retrofit.entity

import com.google.gson.annotations.SerializedName

data class GroupTokenVerifyEntity(
    @SerializedName("is_ok")
    val isOk: Int = 0
)
