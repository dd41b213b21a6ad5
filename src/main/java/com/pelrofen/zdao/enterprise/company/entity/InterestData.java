/*
 * Carries a list of recommended companies parsed by Gson, together with a total count. Each
 * InterestDataItem holds the server fields plus one client-side flag, isMonitor, which has no JSON
 * key annotation and is changed through setMonitor. The toString methods print every field. The
 * outer one includes the list, which renders through each item's toString.
 */
package com.pelrofen.zdao.enterprise.company.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class InterestData implements Serializable {

    @SerializedName("list")
    private List<InterestDataItem> itemList;

    @SerializedName("total")
    private int total;


    public List<InterestDataItem> getItemList() {
        return itemList;
    }


    public int getTotal() {
        return total;
    }

    /**
     * Prints total before itemList; the list's elements render through InterestDataItem.toString.
     */
    @Override
    public String toString() {
        return "InterestData{" +
                "total=" + total +
                ", itemList=" + itemList +
                '}';
    }

    public static class InterestDataItem implements Serializable {
        @SerializedName("company_id")
        private String companyId;

        @SerializedName("company_name")
        private String companyName;

        @SerializedName("logo_url")
        private String logoUrl;

        @SerializedName("tags")
        private List<String> tags;

        /**
         * Kept as the raw int; isAuthed reduces it to a boolean.
         */
        @SerializedName("auth_flag")
        private int authFlag;

        @SerializedName("recommend_reason")
        private String recommendReason;

        @SerializedName("companytype")
        private String companyType;

        /**
         * Has no SerializedName, unlike the other fields; setMonitor changes it after parsing.
         */
        private boolean isMonitor;

        public String getCompanyId() {
            return companyId;
        }

        public String getCompanyName() {
            return companyName;
        }

        public String getCompanyType() {
            return companyType;
        }

        public String getLogoUrl() {
            return logoUrl;
        }

        public String getRecommendReason() {
            return recommendReason;
        }

        public List<String> getTags() {
            return tags;
        }

        /**
         * True only for auth_flag 1; 0, 2, or a missing key (which leaves 0) gives false.
         */
        public boolean isAuthed() {
            return authFlag == 1;
        }

        public boolean isMonitor() {
            return isMonitor;
        }

        public void setMonitor(boolean monitor) {
            isMonitor = monitor;
        }

        /**
         * Includes isMonitor and the raw authFlag, so the output shows the client-side flag beside
         * the parsed fields.
         */
        @Override
        public String toString() {
            return "InterestDataItem{" +
                    "companyId='" + companyId + '\'' +
                    ", companyName='" + companyName + '\'' +
                    ", logoUrl='" + logoUrl + '\'' +
                    ", tags=" + tags +
                    ", authFlag=" + authFlag +
                    ", companyType='" + companyType + '\'' +
                    ", recommendReason='" + recommendReason + '\'' +
                    ", isMonitor=" + isMonitor +
                    '}';
        }
    }
}
