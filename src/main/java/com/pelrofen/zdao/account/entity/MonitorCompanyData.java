/*
 * Serializable Gson model for a list of companies under "list". Each item carries an id, a name,
 * business tags, registered capital, start date, an auth flag and logo fields as received. Items
 * also hold a checked flag for selection. The flag is transient, so neither Gson nor Java
 * serialization keeps it, and it reads false after parsing or deserializing.
 */
package com.pelrofen.zdao.account.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class MonitorCompanyData implements Serializable {

    /**
     * Null when the response has no "list" key.
     */
    @SerializedName("list")
    private List<CompanyItem> companyItems;

    public List<CompanyItem> getCompanyItems() {
        return companyItems;
    }

    public static class CompanyItem implements Serializable {
        @SerializedName("business")
        private List<String> business;

        @SerializedName("company_id")
        private String companyId;

        @SerializedName("company_name")
        private String companyName;

        @SerializedName("regist_capi")
        private String registerCap;

        @SerializedName("start_date")
        private String startDate;

        @SerializedName("auth_flag")
        private int authFlag;

        @SerializedName("logo")
        private String companyLogo;

        @SerializedName("logo_cname")
        private String logoName;

        private transient boolean isChecked;

        public List<String> getBusiness() {
            return business;
        }

        public String getCompanyId() {
            return companyId;
        }

        public String getCompanyLogo() {
            return companyLogo;
        }

        public String getCompanyName() {
            return companyName;
        }

        public String getLogoName() {
            return logoName;
        }

        public String getRegisterCap() {
            return registerCap;
        }

        public String getStartDate() {
            return startDate;
        }

        public boolean isAuth() {
            // Only an auth_flag of exactly 1 counts; a missing flag defaults to 0 and reads as
            // false, as does any other value such as 2.
            return authFlag == 1;
        }

        public boolean isChecked() {
            return isChecked;
        }

        public void setChecked(boolean checked) {
            isChecked = checked;
        }

    }
}
