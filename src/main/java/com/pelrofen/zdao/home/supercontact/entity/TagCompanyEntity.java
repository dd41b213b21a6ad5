/*
 * Gson model of a company: id, name, logo, follow status and an array of business tags, mapped
 * from the JSON keys id, name, logo, follow_status and business. The getters and setters read and
 * write the fields directly, with no checks.
 */
package com.pelrofen.zdao.home.supercontact.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TagCompanyEntity implements Serializable {

    @SerializedName("id")
    private String companyId;
    @SerializedName("name")
    private String companyName;
    @SerializedName("logo")
    private String logo;
    @SerializedName("follow_status")
    private int followStatus;
    /**
     * Kept as an array rather than a list, and left null by Gson when the key is missing.
     */
    @SerializedName("business")
    private String[] businessTag;

    public String getCompanyId() {
        return companyId;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getLogo() {
        return logo;
    }

    public int getFollowStatus() {
        return followStatus;
    }

    public String[] getBusinessTag() {
        return businessTag;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setFollowStatus(int followStatus) {
        this.followStatus = followStatus;
    }

    public void setBusinessTag(String[] businessTag) {
        this.businessTag = businessTag;
    }
}
