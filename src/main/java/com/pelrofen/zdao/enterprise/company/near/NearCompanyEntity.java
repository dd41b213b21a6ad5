/*
 * Holds the Gson-mapped response for a nearby-company query: totals, an industry code, and a list
 * of companies, each with name, capital, address, logo, start date, contact status, distance and
 * coordinates. Fields have getters only, so values are fixed once parsed; a missing JSON key
 * leaves a string null and an int zero. Being Serializable, both levels can be passed in a Bundle
 * or Intent.
 */
package com.pelrofen.zdao.enterprise.company.near;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class NearCompanyEntity implements Serializable {

    @SerializedName("total_str")
    private String total_str;

    @SerializedName("industry_code")
    private String industryCode;

    /**
     * Filled from the JSON key total_sum, separate from the text form in total_str.
     */
    @SerializedName("total_sum")
    private int totalNum;

    @SerializedName("companys")
    private List<NearCompany> companys;

    public List<NearCompany> getCompanys() {
        return companys;
    }

    public String getIndustryCode() {
        return industryCode;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public String getTotalStr() {
        return total_str;
    }

    /**
     * One company record. Distance, latitude and longitude stay strings and are parsed by the list
     * adapter, so a non-numeric value fails there rather than during JSON parsing.
     */
    public static class NearCompany implements Serializable {

        @SerializedName("name")
        private String name;

        @SerializedName("reg_capi")
        private String regCapi;

        @SerializedName("address")
        private String address; //地址

        @SerializedName("logo")
        private String companyLogo;  //公司 Logo

        @SerializedName("corp_id")
        private String corp_id;

        @SerializedName("industry_code")
        private String industryCode;

        @SerializedName("start_date")
        private String startDate;

        @SerializedName("contact_status")
        private String contactStatus;

        @SerializedName("ym_users_count")
        private int ymUsersCount;

        @SerializedName("lng")
        private String longtitude;    //经度

        @SerializedName("distance")
        private String distance;

        @SerializedName("lat")
        private String latitude;  //纬度

        public String getAddress() {
            return address;
        }

        public String getCompanyLogo() {
            return companyLogo;
        }

        public String getContactStatus() {
            return contactStatus;
        }

        public String getCorp_id() {
            return corp_id;
        }

        public String getDistance() {
            return distance;
        }

        public String getIndustryCode() {
            return industryCode;
        }

        public String getLatitude() {
            return latitude;
        }

        public String getLongtitude() {
            return longtitude;
        }

        public String getName() {
            return name;
        }

        public String getRegCapi() {
            return regCapi;
        }

        public String getStartDate() {
            return startDate;
        }

        public int getYmUsersCount() {
            return ymUsersCount;
        }

    }
}
