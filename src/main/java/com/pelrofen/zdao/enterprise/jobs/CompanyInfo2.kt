/*
 * Holds a company summary that Gson fills from JSON. The setters are private, so outside code can
 * only read the fields. Equality and hashing use all five fields, which makes two instances with
 * the same JSON values interchangeable as map keys or in sets.
 */
package com.pelrofen.zdao.enterprise.jobs

import com.google.gson.annotations.SerializedName

class CompanyInfo2 {
    @SerializedName("id")
    var id: String? = null
        private set

    @SerializedName("name")
    var name: String? = null
        private set

    @SerializedName("logo")
    var logo: String? = null
        private set

    @SerializedName("scale")
    var scale: String? = null
        private set

    /**
     * The JSON key is "finance_round_curr". JobDetailActivity2 shows this value as a tag.
     */
    @SerializedName("finance_round_curr")
    var financeRoundCurr: String? = null
        private set

    override fun toString(): String {
        return """CompanyInfo(id=$id, name=$name, logo=$logo, scale=$scale, financeRoundCount=$financeRoundCurr)"""
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CompanyInfo2) return false
        if (id != other.id) return false
        if (name != other.name) return false
        if (logo != other.logo) return false
        if (scale != other.scale) return false
        if (financeRoundCurr != other.financeRoundCurr) return false
        return true
    }

    /**
     * Combines the fields with the multiplier 31, and a null field adds 0. It covers the same five
     * fields as equals.
     */
    override fun hashCode(): Int {
        var result = id?.hashCode() ?: 0
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + (logo?.hashCode() ?: 0)
        result = 31 * result + (scale?.hashCode() ?: 0)
        result = 31 * result + (financeRoundCurr?.hashCode() ?: 0)
        return result
    }
}
