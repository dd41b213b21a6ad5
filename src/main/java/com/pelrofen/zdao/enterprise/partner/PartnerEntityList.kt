package com.pelrofen.zdao.enterprise.partner

import com.google.gson.annotations.SerializedName

/**
 * A company's shareholders and managers (getPartnerList_v2): the plain shareholders, the top ten
 * and top ten circulating shareholders, the NEEQ shareholders and the managers. Each list is null
 * when its key is missing.
 */
data class PartnerEntityList(
    @SerializedName("share_holder_list")
    val shareHolderList: List<PartnerEntity>? = null,
    @SerializedName("share_holder_top_ten_list")
    val shareHolderTopTenList: List<PartnerEntity>? = null,
    @SerializedName("share_holder_top_ten_cir_list")
    val shareHolderTopTenCirList: List<PartnerEntity>? = null,
    @SerializedName("stock_xsb_list")
    val stockXsbList: List<PartnerEntity>? = null,
    @SerializedName("manager_list")
    val managerList: List<PartnerEntity>? = null
) {
    /**
     * One shareholder or manager: a person has a pId, a company only an eId.
     */
    data class PartnerEntity(
        @SerializedName("pid")
        val pId: String? = null,
        @SerializedName("eid")
        val eId: String? = null,
        @SerializedName("name")
        val name: String? = null,
        @SerializedName("avatar")
        val avatar: String? = null,
        @SerializedName("share_percentage")
        val sharePercentage: String? = null,
        @SerializedName("hold_company_count")
        val holdCompanyCount: Int = 0,
        @SerializedName("relate_company_count")
        val relateCompanyCount: Int = 0,
        @SerializedName("type")
        val type: List<String>? = null
    )
}
