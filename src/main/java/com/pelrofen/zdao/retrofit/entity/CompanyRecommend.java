/*
 * Gson fills a status code and two lists of contacts, one from "company_contacts" and one from
 * "rcm_contacts". Both lists use the inner CompanyContact type declared here, not the top-level
 * class of the same name. That is why the fields read are cname and an int cp_id.
 */
package com.pelrofen.zdao.retrofit.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 公司信息推荐
 */

public class CompanyRecommend implements Serializable {

    @SerializedName("status")
    private int mStatus;

    @SerializedName("company_contacts")
    private List<CompanyContact> mConpanyContacts;

    @SerializedName("rcm_contacts")
    private List<CompanyContact> mRecommendContacts;

    public int getStatus() {
        return mStatus;
    }

    /**
     * Returns the parsed list field directly, or null when the key was absent.
     */
    public List<CompanyContact> getConpanyContacts() {
        return mConpanyContacts;
    }

    public List<CompanyContact> getRecommendContacts() {
        return mRecommendContacts;
    }

    @Override
    public String toString() {
        // Each list prints through the inner CompanyContact toString, which includes the mobile
        // string.
        return "CompanyRecommend{" +
                "mStatus=" + mStatus +
                ", mConpanyContacts=" + mConpanyContacts +
                ", mRecommendContacts=" + mRecommendContacts +
                '}';
    }


    /**
     * Within this file the simple name CompanyContact refers to this inner class, which shadows
     * the top-level class of the same name in the package.
     */
    public class CompanyContact implements Serializable {

        @SerializedName("utype")
        private int mUtype;

        @SerializedName("cname")
        private String mCname;

        /**
         * The mobile value is a string, as eleven digits pass the int range; cp_id is an int here,
         * while the top-level CompanyContact reads cp_id as a string.
         */
        @SerializedName("mobile")
        private String mMoblie;

        @SerializedName("cp_id")
        private int mCpId;

        public int getUtype() {
            return mUtype;
        }

        public String getCname() {
            return mCname;
        }

        public String getMoblie() {
            return mMoblie;
        }

        public int getCpId() {
            return mCpId;
        }

        @Override
        public String toString() {
            return "CompanyContact{" +
                    "mCname='" + mCname + '\'' +
                    ", mMoblie=" + mMoblie +
                    ", mUtype=" + mUtype +
                    ", mCpId=" + mCpId +
                    '}';
        }
    }
}
