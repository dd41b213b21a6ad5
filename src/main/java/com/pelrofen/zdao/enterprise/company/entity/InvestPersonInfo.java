/*
 * Describes one investor person and their link to an investing institution, as read by Gson. It
 * records the institution by invest_id and invest_name, and the person by investor_pid, name,
 * position and investor_url, plus md5_id and created and updated timestamps. Every field is a
 * string and is read-only after parsing. InvestmentEntity.InvestPerson and InvestmentPersonEntity
 * both hold lists of this type.
 */
package com.pelrofen.zdao.enterprise.company.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class InvestPersonInfo implements Serializable {

    @SerializedName("invest_name")
    private String investName;

    @SerializedName("investor_pid")
    private String investorPid;

    @SerializedName("investor_position")
    private String investorPosition;

    @SerializedName("md5_id")
    private String md5Id;

    @SerializedName("investor_name")
    private String investorName;

    @SerializedName("invest_id")
    private String investId;

    @SerializedName("investor_url")
    private String investor_url;

    /**
     * The field is createTime but the JSON key is created_time; renaming the key string without
     * matching the server stops Gson from filling it.
     */
    @SerializedName("created_time")
    private String createTime;

    /**
     * Same pattern: lastUpdateTime is filled from last_updated_time only through this annotation.
     */
    @SerializedName("last_updated_time")
    private String lastUpdateTime;

    public String getCreateTime() {
        return createTime;
    }

    public String getInvestId() {
        return investId;
    }

    public String getInvestName() {
        return investName;
    }

    public String getInvestorName() {
        return investorName;
    }

    public String getInvestorPid() {
        return investorPid;
    }

    public String getInvestorPosition() {
        return investorPosition;
    }

    public String getInvestor_url() {
        return investor_url;
    }

    public String getLastUpdateTime() {
        return lastUpdateTime;
    }

    public String getMd5Id() {
        return md5Id;
    }

}
