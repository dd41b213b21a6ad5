/*
 * One sponsor of a financing round, with its id, name, eid and invest id as strings. setCid is the
 * only setter, and toString prints just the name and cid.
 */
package com.pelrofen.zdao.enterprise.company.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CompanyFinanceSponsor implements Serializable {
    @SerializedName("cid")
    private String mCid;
    @SerializedName("cname")
    private String mCname;
    /**
     * Unlike its neighbours, this field has no m prefix. The getter names follow the JSON keys
     * either way.
     */
    @SerializedName("eid")
    private String eid;
    @SerializedName("invest_id")
    private String investId;

    public String getCid() {
        return mCid;
    }

    public String getCname() {
        return mCname;
    }

    public String getEid() {
        return eid;
    }

    public String getInvestId() {
        return investId;
    }

    public void setCid(String mCid) {
        this.mCid = mCid;
    }

    @Override
    public String toString() {
        return "Sponsor{" +
                "mCname='" + mCname + '\'' +
                ", mCid='" + mCid + '\'' +
                '}';
    }
}
