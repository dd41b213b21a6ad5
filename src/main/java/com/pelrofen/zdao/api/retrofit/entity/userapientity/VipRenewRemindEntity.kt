/*
 * Gson model for a renewal reminder: an is_show integer flag plus optional text.
 */
package com.pelrofen.zdao.api.retrofit.entity.userapientity

import com.google.gson.annotations.SerializedName

data class VipRenewRemindEntity(
    @SerializedName("is_show") val isShow: Int = 0,
    @SerializedName("text") val text: String? = null
)
