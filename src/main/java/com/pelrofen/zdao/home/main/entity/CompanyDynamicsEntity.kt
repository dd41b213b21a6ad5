/*
 * Wraps one page of company dynamics: a count, a list of groups whose items may be null, and a
 * last_time value.
 */
package com.pelrofen.zdao.home.main.entity

import com.google.gson.annotations.SerializedName

data class CompanyDynamicsEntity(
    @SerializedName("num")
    val num: Int = 0,
    @SerializedName("list")
    val list: List<CompanyDynamicsData?>? = null,
    @SerializedName("last_time")
    val lastTime: Long? = 0
) {
    /**
     * lastTime defaults to 0 but is still null when the JSON carries an explicit null.
     */
    override fun toString(): String {
        return "CompanyDynamicsEntity(num=$num, companyList=$list, lastTime=$lastTime)"
    }
}
