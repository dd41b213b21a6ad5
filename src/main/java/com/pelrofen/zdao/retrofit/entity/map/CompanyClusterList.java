/*
 * Gson-mapped map query response carrying a VIP state, a length, a total count, an array of
 * cluster points ("gather") and an array of individual companies ("companys"). The nested
 * ClusterItem describes one cluster by id, coordinates, area code and count. Fields are public and
 * also exposed through getters; with Gson either array stays null when its key is absent, so
 * callers check before iterating.
 */
package com.pelrofen.zdao.retrofit.entity.map;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Arrays;

public class CompanyClusterList implements Serializable {
    private static final long serialVersionUID = -2023318290351159040L;
    /**
     * Result codes 371 and 372 name per-hour and per-day fetch limits; nothing in this class
     * compares a value against them.
     */
    public static final int RET_CATCH_LIMIT_IN_HOUR_371 = 371;
    public static final int RET_CATCH_LIMIT_IN_DAY_372 = 372;

    @SerializedName("vip_flag")
    public int mVipState;

    @SerializedName("length")
    public int mLength;

    @SerializedName("total_sum")
    public int mTotalSum;

    @SerializedName("gather")
    public ClusterItem[] mGather;

    @SerializedName("companys")
    public CompanyItem[] mCompanys;

    public int getVipState() {
        return mVipState;
    }

    public int getLength() {
        return mLength;
    }

    public int getTotalSum() {
        return mTotalSum;
    }

    public ClusterItem[] getGather() {
        return mGather;
    }

    public CompanyItem[] getCompanys() {
        return mCompanys;
    }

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

    /**
     * Serializable so it can travel with the parent list; lat and lng are doubles that default to
     * 0.0 when missing.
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

        public String getId() {
            return mId;
        }

        public double getLat() {
            return mLat;
        }

        public double getLng() {
            return mLng;
        }

        public String getAreaCode() {
            return mAreaCode;
        }

        public int getCount() {
            return mCount;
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
