/*
 * Gson model for a company's basic record: identifiers, contact details, registration and status
 * data, plus three nested lists. Gson sets every field from the key in its annotation, and getters
 * expose them. The only logic is the two checks on entity_type.
 */
package com.pelrofen.zdao.enterprise.company.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CompanyBasicInfo implements Serializable {
    /**
     * Maps the JSON key _id, which is separate from eid below; each has its own getter.
     */
    @SerializedName("_id")
    private String id;
    @SerializedName("address")
    private String address;
    @SerializedName("org_type")
    private String org_type;

    @SerializedName("reg_no")
    private String regNo;

    @SerializedName("email")
    private String email;

    @SerializedName("telephone")
    private String telephone;

    @SerializedName("eid")
    private String eid;

    @SerializedName("econ_kind")
    private String econKind;

    @SerializedName("name")
    private String name;

    @SerializedName("oper_name")
    private String operName;

    @SerializedName("oper_name_id")
    private String operNameId;

    @SerializedName("start_date")
    private String startDate;

    /**
     * statusCode is parsed as an int, while status keeps the text form; a missing key leaves
     * statusCode at 0.
     */
    @SerializedName("status_code")
    private int statusCode;

    @SerializedName("status")
    private String status;

    /**
     * Three separate string fields from the response; none of them is derived from another here.
     */
    @SerializedName("regist_capi")
    private String regist_capi;

    @SerializedName("regist_capi_int")
    private String regist_capi_int;

    @SerializedName("regist_capi_last")
    private String regist_capi_last;

    @SerializedName("last_update_time")
    private String lastUpdateTime;

    @SerializedName("start_date_interval")
    private String startDateInterval;

    @SerializedName("province")
    private String province;

    @SerializedName("entity_type")
    private String entity_type;

    /**
     * Java serialization of an instance also needs the CompanyMark, CompanyFinanceHistory and
     * CompanyLabelInfo objects to be serializable. Each of the three lists is null when its key is
     * absent.
     */
    @SerializedName("company_marks")
    private List<CompanyMark> companyMarks;

    @SerializedName("finance_history")
    private List<CompanyFinanceHistory> financeHistories;

    @SerializedName("labels")
    private List<CompanyLabelInfo> labels;

    public String getAddress() {
        return address;
    }

    public List<CompanyMark> getCompanyMarks() {
        return companyMarks;
    }

    public String getEconKind() {
        return econKind;
    }

    public String getEid() {
        return eid;
    }

    public String getEmail() {
        return email;
    }

    public String getEntity_type() {
        return entity_type;
    }

    public List<CompanyFinanceHistory> getFinanceHistories() {
        return financeHistories;
    }

    public String getId() {
        return id;
    }

    public List<CompanyLabelInfo> getLabels() {
        return labels;
    }

    public String getLastUpdateTime() {
        return lastUpdateTime;
    }

    public String getName() {
        return name;
    }

    public String getOperName() {
        return operName;
    }

    public String getOperNameId() {
        return operNameId;
    }

    public String getOrg_type() {
        return org_type;
    }

    public String getProvince() {
        return province;
    }

    public String getRegNo() {
        return regNo;
    }

    public String getRegist_capi() {
        return regist_capi;
    }

    public String getRegist_capi_int() {
        return regist_capi_int;
    }

    public String getRegist_capi_last() {
        return regist_capi_last;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getStartDateInterval() {
        return startDateInterval;
    }

    public String getStatus() {
        return status;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getTelephone() {
        return telephone;
    }

    /**
     * Compares against the string "5" with the literal first, so a null entity_type gives false
     * rather than an exception.
     */
    public boolean isLawFirm() {
        return "5".equals(entity_type);
    }

    /**
     * Uses the same pattern with "4", so a record can match at most one of the two checks.
     */
    public boolean isOrganization() {
        return "4".equals(entity_type);
    }

}
