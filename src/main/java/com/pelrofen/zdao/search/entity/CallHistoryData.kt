package com.pelrofen.zdao.search.entity

import com.google.gson.annotations.SerializedName

//电话
data class CallHistoryData(
        @SerializedName("contact")
        var phoneNumber: String? = null,
        @SerializedName("contact_name")
        var contactName: String? = null,
        @SerializedName("call_time")
        var callTime: String? = null,
        @SerializedName("e_name")
        var eName: String? = null,
        @SerializedName("e_id")
        var eId: String? = null
)
