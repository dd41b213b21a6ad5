/*
 * Holds a beneficiary record mapped by Gson. Every field is a nullable string defaulting to null,
 * including the company count, and companyName is read from "e_name".
 */
package com.pelrofen.zdao.enterprise.company.entity

import com.google.gson.annotations.SerializedName

data class BeneficiaryEntity(
    @SerializedName("pid")
    val pid: String? = null,
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("avatar")
    val avatar: String? = null,
    @SerializedName("eid")
    val eid: String? = null,
    @SerializedName("e_name")
    val companyName: String? = null,
    @SerializedName("has_company_count")
    val hasCompanyCount: String? = null,
) {
    /**
     * The printed label differs from the class name, so logs show BeneficiaryOfEnterpriseEntity.
     */
    override fun toString(): String {
        return "BeneficiaryOfEnterpriseEntity(pid=$pid, name=$name, avatar=$avatar, eid=$eid, companyName=$companyName," +
            " hasCompanyCount=$hasCompanyCount)"
    }
}
