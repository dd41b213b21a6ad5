/*
 * Gson model of a recommendation response: an integer status plus two lists of the same
 * CompanyContact type, one read from company_contacts and one from rcm_contacts. CompanyContact
 * holds a name, mobile, user type and cp_id. The outer class and the inner class each build
 * toString from all of their fields, so a printed CompanyRecommend shows each contact through the
 * lists' own toString.
 */
package com.pelrofen.zdao.api.retrofit.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CompanyRecommend implements Serializable {
    @SerializedName("status")
    private int mStatus;

    @SerializedName("company_contacts")
    private List<CompanyContact> mConpanyContacts;

    @SerializedName("rcm_contacts")
    private List<CompanyContact> mRecommendContacts;

    public List<CompanyContact> getConpanyContacts() {
        return mConpanyContacts;
    }

    public List<CompanyContact> getRecommendContacts() {
        return mRecommendContacts;
    }

    public int getStatus() {
        return mStatus;
    }

    /**
     * Declared without static, so each instance belongs to an enclosing CompanyRecommend. cp_id is
     * an int here, while CompanyService and ErrorData.FailureData in this package hold cp_id as a
     * String.
     */
    public class CompanyContact implements Serializable {
        @SerializedName("cname")
        private String mCname;

        @SerializedName("mobile")
        private String mMoblie;

        @SerializedName("utype")
        private int mUtype;

        @SerializedName("cp_id")
        private int mCpId;

        public String getCname() {
            return mCname;
        }

        public String getMoblie() {
            return mMoblie;
        }

        public int getUtype() {
            return mUtype;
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

    @Override
    public String toString() {
        return "CompanyRecommend{" +
                "mStatus=" + mStatus +
                ", mConpanyContacts=" + mConpanyContacts +
                ", mRecommendContacts=" + mRecommendContacts +
                '}';
    }
}
