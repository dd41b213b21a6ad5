/*
 * Represents a recommendation block parsed by Gson: a title, a refresh flag, a type and an array
 * of titled groups. Each Data group holds its own title and an array of CompanyInfo entries.
 * Callers walk getDataList, then each group's getDataList.
 */
package com.pelrofen.zdao.retrofit.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Arrays;

public class RecommendCompany implements Serializable {

    @SerializedName("title")
    private String mTitle;

    /**
     * Stored as an int from refresh_able and exposed only as a boolean through isRefreshable.
     */
    @SerializedName("refresh_able")
    private int mRefreshable;

    @SerializedName("type")
    private int mType;

    @SerializedName("data_list")
    private Data[] mDataList;

    public String getTitle() {
        return mTitle;
    }

    /**
     * Any non-zero value counts as refreshable. For example, 1 and 2 both give true, and a missing
     * key leaves 0 and gives false.
     */
    public boolean isRefreshable() {
        return mRefreshable != 0;
    }

    public int getType() {
        return mType;
    }

    public Data[] getDataList() {
        return mDataList;
    }

    @Override
    public String toString() {
        return "InterestCompany{" + "mTitle='" + mTitle + '\'' + ", mRefreshable=" + mRefreshable + ", mType=" + mType + ", mDataList=" +
                Arrays.toString(mDataList) + '}';
    }

    /**
     * A static nested class, so each group is built without an enclosing RecommendCompany
     * instance. Its data_list holds CompanyInfo entries, while the outer data_list holds groups.
     */
    public static class Data implements Serializable {

        @SerializedName("title")
        private String mTitle;

        @SerializedName("data_list")
        private CompanyInfo[] mDataList;

        public String getTitle() {
            return mTitle;
        }

        public CompanyInfo[] getDataList() {
            return mDataList;
        }

        @Override
        public String toString() {
            return "Data{" + "mTitle='" + mTitle + '\'' + ", mDataList=" + Arrays.toString(mDataList) + '}';
        }
    }
}
