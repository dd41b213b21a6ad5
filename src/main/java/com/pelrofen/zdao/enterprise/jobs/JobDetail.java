/*
 * Gson fills these public fields from the job detail response, with company_info and referral as
 * nested objects. The companyId, companyName and logoUrl accessors reach through companyInfo and
 * return null when it is absent, so callers need not check it. salary() only returns the field.
 */
package com.pelrofen.zdao.enterprise.jobs;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One job as the job detail request returns it: the job itself, its company and who may refer the
 * user to it. Any key may be missing, so every field may be null.
 */
public class JobDetail implements Serializable {
    @SerializedName("id")
    public String jobId;
    @SerializedName("title")
    public String title;
    @SerializedName("salary")
    public String salary;
    @SerializedName("location")
    public String location;
    @SerializedName("education")
    public String education;
    @SerializedName("years")
    public String years;
    @SerializedName("description")
    public String description;
    /** "1" once the user has delivered a resume for the job. */
    @SerializedName("status")
    public String status;
    /**
     * Only the id, name and logo of CompanyInfo2 are read here.
     */
    @SerializedName("company_info")
    public CompanyInfo2 companyInfo;
    @SerializedName("referral")
    public Referral referral;

    public String salary() {
        return salary;
    }

    public String companyId() {
        return companyInfo == null ? null : companyInfo.getId();
    }

    public String companyName() {
        return companyInfo == null ? null : companyInfo.getName();
    }

    public String logoUrl() {
        return companyInfo == null ? null : companyInfo.getLogo();
    }

    /** The acquaintances at the company who can introduce the user, and the company's tags. */
    public static class Referral implements Serializable {
        /**
         * This is the referral's own company id, separate from the one companyId() reads from
         * company_info; nothing here compares the two.
         */
        @SerializedName("company_id")
        public String companyId;
        /**
         * Reads as 0 when the key is missing, unlike the string fields, which stay null.
         */
        @SerializedName("knows_count")
        public int knowsCount;
        @SerializedName("knows_text")
        public String knowsText;
        @SerializedName("first_tag")
        public String firstTag;
        @SerializedName("second_tag")
        public String secondTag;
        @SerializedName("thumb_url")
        public String thumbUrl;

        public String getCompanyId() {
            return companyId;
        }
    }
}
