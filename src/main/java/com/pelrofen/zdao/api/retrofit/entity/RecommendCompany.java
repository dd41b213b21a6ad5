/*
 * Models a two-level recommendation list. The outer object carries a title, a type and a refresh
 * flag plus an array of Data sections, and each section holds its own title and an array of
 * CompanyInfo entries.
 */
package com.pelrofen.zdao.api.retrofit.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Arrays;

public class RecommendCompany implements Serializable {

    @SerializedName("title")
    private String mTitle;
    @SerializedName("refresh_able")
    private int mRefreshable;
    @SerializedName("type")
    private int mType;
    // 二级数据
    @SerializedName("data_list")
    private Data[] mDataList;

    public Data[] getDataList() {
        return mDataList;
    }

    public String getTitle() {
        return mTitle;
    }

    public int getType() {
        return mType;
    }

    /**
     * Any non-zero refresh_able value counts as refreshable, so 1 and 2 both give true and only 0
     * gives false.
     */
    public boolean isRefreshable() {
        return mRefreshable != 0;
    }

    @Override
    public String toString() {
        // Arrays.toString prints each nested section, and each section in turn prints its
        // CompanyInfo entries through their own toString. A null array prints as null.
        return "InterestCompany{" +
                "mTitle='" + mTitle + '\'' +
                ", mRefreshable=" + mRefreshable +
                ", mType=" + mType +
                ", mDataList=" + Arrays.toString(mDataList) +
                '}';
    }

    /**
     * 二级数据
     */
    public static class Data implements Serializable {
        @SerializedName("data_list")
        private CompanyInfo[] mDataList;
        @SerializedName("title")
        private String mTitle;

        public CompanyInfo[] getDataList() {
            return mDataList;
        }

        public String getTitle() {
            return mTitle;
        }

        @Override
        public String toString() {
            return "Data{" +
                    "mTitle='" + mTitle + '\'' +
                    ", mDataList=" + Arrays.toString(mDataList) +
                    '}';
        }
    }
}
