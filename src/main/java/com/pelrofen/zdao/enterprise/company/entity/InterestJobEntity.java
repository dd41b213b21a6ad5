/*
 * Holds a job-interest record keyed by company_id, with the position, an interested value and a
 * refuse_reason, all as strings. Unlike most entities here it has a setter for every field, so it
 * can be filled in code as well as by Gson.
 */
package com.pelrofen.zdao.enterprise.company.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class InterestJobEntity implements Serializable {

    @SerializedName("company_id")
    private String companyid;

    @SerializedName("position")
    private String position;

    /**
     * A string, not a boolean; nothing here checks which values it holds.
     */
    @SerializedName("interested")
    private String interested;

    @SerializedName("refuse_reason")
    private String refusereason;


    public String getCompanyid() {
        return companyid;
    }


    public String getInterested() {
        return interested;
    }

    public String getPosition() {
        return position;
    }

    public String getRefusereason() {
        return refusereason;
    }

    public void setCompanyid(String companyid) {
        this.companyid = companyid;
    }

    public void setInterested(String interested) {
        this.interested = interested;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setRefusereason(String refusereason) {
        this.refusereason = refusereason;
    }
}
