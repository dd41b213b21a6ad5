/*
 * Gson model for a response that holds a total and a list of partner entries under
 * business_associate_list. Both classes offer getters only, so they are read-only after parsing.
 */
package com.pelrofen.zdao.enterprise.company.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class BusinessPartnerEntity implements Serializable {
    @SerializedName("total")
    private int total;
    /**
     * Gson matches on the annotation value, not on the field name, so this key string is what ties
     * the field to the response.
     */
    @SerializedName("business_associate_list")
    private List<BusinessPartnerItem> businessPartnerItems;

    public List<BusinessPartnerItem> getBusinessPartnerItems() {
        return businessPartnerItems;
    }

    public int getTotal() {
        return total;
    }


    /**
     * Static nested and Serializable, so entries can be created and serialized without an outer
     * instance.
     */
    public static class BusinessPartnerItem implements Serializable {
        @SerializedName("e_name")
        private String companyName;
        @SerializedName("eid")
        private String eid;
        @SerializedName("pid")
        private String pid;
        @SerializedName("business_associate_name")
        private String businessPartnerName;
        /**
         * position arrives as an array of strings, not as a single value.
         */
        @SerializedName("position")
        private List<String> position;
        /**
         * Both counts default to 0 when their keys are missing.
         */
        @SerializedName("relate_count")
        private int relateCount;
        @SerializedName("common_company_num")
        private int commonCompanyNum;
        @SerializedName("avatar")
        private String avatar;

        public String getAvatar() {
            return avatar;
        }

        public String getBusinessPartnerName() {
            return businessPartnerName;
        }

        public int getCommonCompanyNum() {
            return commonCompanyNum;
        }

        public String getCompanyName() {
            return companyName;
        }

        public String getEid() {
            return eid;
        }

        public String getPid() {
            return pid;
        }

        public List<String> getPosition() {
            return position;
        }

        public int getRelateCount() {
            return relateCount;
        }
    }
}
