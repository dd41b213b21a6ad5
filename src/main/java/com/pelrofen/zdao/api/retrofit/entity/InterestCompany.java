/*
 * Holds a titled section parsed by Gson whose "data_list" becomes an array of CompanyInfo, plus an
 * int type and an int refresh flag exposed as a boolean.
 */
package com.pelrofen.zdao.api.retrofit.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Arrays;

public class InterestCompany implements Serializable {

    @SerializedName("title")
    private String mTitle;

    @SerializedName("refresh_able")
    private int mRefreshable;

    @SerializedName("type")
    private int mType;

    @SerializedName("data_list")
    private CompanyInfo[] mDataList;


    public CompanyInfo[] getDataList() {
        return mDataList;
    }

    public String getTitle() {
        return mTitle;
    }

    public int getType() {
        return mType;
    }

    /**
     * Treats any nonzero refresh_able as true; a missing key leaves the field at 0, so it reads as
     * false.
     */
    public boolean isRefreshable() {
        return mRefreshable != 0;
    }

    @Override
    public String toString() {
        return "InterestCompany{" +
                "mTitle='" + mTitle + '\'' +
                ", mRefreshable=" + mRefreshable +
                ", mType=" + mType +
                ", mDataList=" + Arrays.toString(mDataList) +
                '}';
    }
}
