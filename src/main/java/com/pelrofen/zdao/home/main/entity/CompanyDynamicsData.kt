/*
 * Groups a list of company timeline entries under one time label, parsed from JSON by Gson.
 */
package com.pelrofen.zdao.home.main.entity

import com.google.gson.annotations.SerializedName

data class CompanyDynamicsData(
    @SerializedName("time_line_element_list")
    val timeLineElementList: List<CompanyDynamicsTimeLineData>? = null,
    @SerializedName("time_text")
    val timeText: String? = null
) {
    /**
     * The printed labels differ from the property names, showing companyTimeLineList and
     * dynamicTime.
     */
    override fun toString(): String {
        return "CompanyDynamicsData(companyTimeLineList=$timeLineElementList, dynamicTime=$timeText)"
    }
}
