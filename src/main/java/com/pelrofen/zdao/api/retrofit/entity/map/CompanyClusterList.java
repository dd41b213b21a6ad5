/*
 * Gson and Java-serializable response for a map query. It carries cluster summaries in gather and
 * individual companies in companys, along with a vip flag, a length and a total sum. ClusterItem
 * describes one cluster by id, coordinates, area code and count. Apart from toString and the
 * getters there is no logic, and the two static codes name the return values for the hourly and
 * daily limits.
 */
package com.pelrofen.zdao.api.retrofit.entity.map;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Arrays;

public class CompanyClusterList implements Serializable {
    /**
     * The same serialVersionUID value is used in both IndustryInfo classes and in
     * IndustryList.Data. Changing it stops earlier serialized instances of this class from being
     * read back.
     */
    private static final long serialVersionUID = -2023318290351159040L;
    /**
     * 超过每小时的限制
     */
    public static final int RET_CATCH_LIMIT_IN_HOUR_371 = 371;
    public static final int RET_CATCH_LIMIT_IN_DAY_372 = 372;// 超过每日限制
    /**
     * Raw vip_flag integer; this class gives its values no meaning.
     */
    @SerializedName("vip_flag")
    public int mVipState;
    @SerializedName("length")
    public int mLength;
    @SerializedName("total_sum")
    public int mTotalSum;
    /**
     * Either array stays null when its JSON key is absent, and toString then prints null for it
     * through Arrays.toString.
     */
    @SerializedName("gather")
    public CompanyClusterList.ClusterItem[] mGather;
    @SerializedName("companys")
    public CompanyItem[] mCompanys;

    @Override
    public String toString() {
        return "CompanyClusterList{" +
                "mVipState=" + mVipState +
                ", mLength=" + mLength +
                ", mTotalSum=" + mTotalSum +
                ", mGather=" + Arrays.toString(mGather) +
                ", mCompanys=" + Arrays.toString(mCompanys) +
                '}';
    }

    public CompanyItem[] getCompanys() {
        return mCompanys;
    }

    public ClusterItem[] getGather() {
        return mGather;
    }

    public int getLength() {
        return mLength;
    }

    public int getTotalSum() {
        return mTotalSum;
    }

    public int getVipState() {
        return mVipState;
    }

    /**
     * One cluster point. Its fields are private and can only be read through the getters, so only
     * Gson's reflection sets them.
     */
    public static class ClusterItem implements Serializable {
        @SerializedName("id")
        private String mId;
        @SerializedName("lat")
        private double mLat;
        @SerializedName("lng")
        private double mLng;
        @SerializedName("area_code")
        private String mAreaCode;
        @SerializedName("count")
        private int mCount;

        public String getAreaCode() {
            return mAreaCode;
        }

        public int getCount() {
            return mCount;
        }

        public String getId() {
            return mId;
        }

        public double getLat() {
            return mLat;
        }

        public double getLng() {
            return mLng;
        }

        @Override
        public String toString() {
            return "ClusterItem{" +
                    "mId='" + mId + '\'' +
                    ", mLat=" + mLat +
                    ", mLng=" + mLng +
                    ", mAreaCode='" + mAreaCode + '\'' +
                    ", mCount=" + mCount +
                    '}';
        }
    }
}
