/*
 * Holds one Gson-mapped page of beneficiaries. Because every parameter has a default, a missing
 * key keeps its default: 0 for the counts and an empty list for the entries.
 */
package com.pelrofen.zdao.enterprise.company.entity

import com.google.gson.annotations.SerializedName

/**
 *
 * @Description  受益人分页结果
 */
data class BeneficiaryPageEntity(
    @SerializedName("total_count")
    val totalCount: Int = 0,
    @SerializedName("is_last_page")
    val isLastPage: Int = 0,
    @SerializedName("list")
    val dataList: MutableList<BeneficiaryEntity> = mutableListOf()
) {
    /**
     * Logs this object under the label ActualBeneficiaryOfEnterpriseEntity rather than its own
     * class name.
     */
    override fun toString(): String {
        return "ActualBeneficiaryOfEnterpriseEntity(totalCount=$totalCount, isLastPage=$isLastPage, dataList=$dataList)"
    }
}
