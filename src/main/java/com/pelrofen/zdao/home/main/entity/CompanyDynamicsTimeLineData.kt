/*
 * Describes one company event in a timeline, with its logo, name, id, auth status, subhead and
 * time label, each mapped from a JSON key by Gson.
 */
package com.pelrofen.zdao.home.main.entity

import com.google.gson.annotations.SerializedName

/**
 * authStatus is an Int that stays 0 when its key is absent.
 */
data class CompanyDynamicsTimeLineData(
    @SerializedName("logo_url")
    val logoUrl: String? = null,
    @SerializedName("ename")
    val eName: String? = null,
    @SerializedName("eid")
    val eId: String? = null,
    @SerializedName("auth_status")
    val authStatus: Int = 0,
    @SerializedName("subhead")
    val subhead: String? = null,
    @SerializedName("time_text")
    val timeText: String? = null
) {
    /**
     * Prints subhead as subTitle and timeText as dynamicDay.
     */
    override fun toString(): String {
        return "CompanyDynamicsTimeLineData(logoUrl=$logoUrl, eName=$eName, eId=$eId, authStatus=$authStatus, subTitle=$subhead, dynamicDay=$timeText)"
    }
}
