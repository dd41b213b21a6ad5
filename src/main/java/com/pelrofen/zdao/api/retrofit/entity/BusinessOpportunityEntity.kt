/*
 * Gson wrapper whose mutable datas reads the "business_oppty_list" array of BusinessInfo.
 */
package com.pelrofen.zdao.api.retrofit.entity

import com.google.gson.annotations.SerializedName

data class BusinessOpportunityEntity(
        @SerializedName("business_oppty_list")
        var datas: List<BusinessInfo>? = null
)
