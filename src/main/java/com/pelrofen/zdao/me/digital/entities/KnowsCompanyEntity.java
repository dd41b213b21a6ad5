/*
 * Gson model for one page of companies. The page holds company_list, plus start and time_stamp
 * kept as strings. Each CompanyItem has an id, name, logo, is_monitor flag, business list and
 * recommend note. Its fields are public and also have getters. is_monitor alone has a setter, so a
 * list can change it on an item after parsing.
 */
package com.pelrofen.zdao.me.digital.entities;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * A page of companies the user can reach through people they know; start and time_stamp ask for
 * the next page.
 */
public class KnowsCompanyEntity implements Serializable {
    /**
     * Null when the answer has no company_list.
     */
    @SerializedName("company_list")
    private List<CompanyItem> company_list;
    /**
     * start and time_stamp are kept as the raw strings from the answer, with no parsing.
     */
    @SerializedName("start")
    private String start;
    @SerializedName("time_stamp")
    private String timeStamp;

    public List<CompanyItem> getCompany_list() {
        return company_list;
    }

    public String getStart() {
        return start;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    /**
     * Fields are public as well as behind getters, so code can also read or write them directly.
     */
    public static class CompanyItem implements Serializable {
        @SerializedName("id")
        public String id;
        @SerializedName("name")
        public String name;
        @SerializedName("logo_url")
        public String logoUrl;
        /**
         * Reads 0 when the key is missing. setIsMonitor changes it in place without a new request.
         */
        @SerializedName("is_monitor")
        public int isMonitor;
        /**
         * Null when the company has no business list.
         */
        @SerializedName("business")
        public List<String> business;
        @SerializedName("recommend_note")
        public String recommendNote;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getLogoUrl() {
            return logoUrl;
        }

        public int getIsMonitor() {
            return isMonitor;
        }

        public void setIsMonitor(int isMonitor) {
            this.isMonitor = isMonitor;
        }

        public List<String> getBusiness() {
            return business;
        }

        public String getRecommendNote() {
            return recommendNote;
        }
    }
}
