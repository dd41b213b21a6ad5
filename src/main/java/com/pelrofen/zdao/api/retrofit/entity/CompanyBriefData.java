/*
 * Company summary filled by Gson from JSON: the id, name, operator name, logo URL, registered
 * capital and start date. All are held as strings and exposed through read-only getters.
 */
package com.pelrofen.zdao.api.retrofit.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 企业简册
 */

public class CompanyBriefData {
    @SerializedName("company_id")
    private String companyId;
    @SerializedName("company_name")
    private String companyName;
    @SerializedName("oper_name")
    private String operName;
    @SerializedName("logo_url")
    private String logoUrl;
    /**
     * Registered capital and start date stay unparsed strings, so any number or date handling is
     * left to the caller.
     */
    @SerializedName("reg_capi")
    private String regCapi;
    @SerializedName("start_date")
    private String startDate;

    public String getCompanyId() {
        return companyId;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getOperName() {
        return operName;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public String getRegCapi() {
        return regCapi;
    }

    public String getStartDate() {
        return startDate;
    }
}
