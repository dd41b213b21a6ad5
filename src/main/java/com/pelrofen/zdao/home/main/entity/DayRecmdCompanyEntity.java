/*
 * Holds one daily recommended-company block as Gson parses it: a title, a subtitle, a total and
 * the company list. Each company has its logo, business tags, contact counts, registration details
 * and a monitor flag. The fields are public and also have getters, so callers may read either.
 * Each company also carries a local selection flag that the UI can toggle and that serialization
 * leaves out.
 */
package com.pelrofen.zdao.home.main.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 描述 每日推荐关注企业Entity<br/>
 */
public class DayRecmdCompanyEntity implements Serializable {
    @SerializedName("company_list")
    public List<DayRecmdCompany> companyList;

    @SerializedName("sub_title")
    public String subTitle;

    @SerializedName("title")
    public String title;

    /**
     * Nothing here ties total to the size of companyList; both are taken from the JSON as they
     * are.
     */
    @SerializedName("total")
    public int total;

    public List<DayRecmdCompanyEntity.DayRecmdCompany> getCompanyList() {
        return companyList;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getTitle() {
        return title;
    }

    public int getTotal() {
        return total;
    }

    public static class DayRecmdCompany implements Serializable {
        /**
         * The JSON key "auth_status" fills authFlag. isAuth treats only the value 1 as
         * authenticated, so 0, 2 or a missing key (left at 0) all give false.
         */
        @SerializedName("auth_status")
        public int authFlag;

        @SerializedName("business")
        public String[] business;

        @SerializedName("contact_list_count")
        public int contactListCount;

        @SerializedName("contact_logos")
        public String[] contactLogos;

        @SerializedName("id")
        public String id;

        @SerializedName("is_monitor")
        public int isMonitor;

        @SerializedName("logo")
        public String logo;

        @SerializedName("name")
        public String name;

        @SerializedName("open_contacts_count")
        public int openContactCount;

        @SerializedName("reg_capi")
        public String regCapi;

        @SerializedName("start_date_interval")
        public String startDateInterval;

        public int getAuthFlag() {
            return authFlag;
        }

        public String[] getBusiness() {
            return business;
        }

        public int getContactListCount() {
            return contactListCount;
        }

        public String[] getContactLogos() {
            return contactLogos;
        }

        public String getId() {
            return id;
        }

        public String getLogo() {
            return logo;
        }

        public String getName() {
            return name;
        }

        public int getOpenContactCount() {
            return openContactCount;
        }

        public String getRegCapi() {
            return regCapi;
        }

        public String getStartDateInterval() {
            return startDateInterval;
        }

        public boolean isAuth() {
            return authFlag == 1;
        }

        public boolean isChecked() {
            return isChecked;
        }

        public void setChecked(boolean checked) {
            isChecked = checked;
        }

        /**
         * Being transient keeps this selection out of both Gson and Java serialization, so every
         * parsed or deserialized company starts unchecked (false).
         */
        private transient boolean isChecked;
    }
}
