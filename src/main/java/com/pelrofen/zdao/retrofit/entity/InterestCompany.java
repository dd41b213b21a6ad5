/*
 * Wraps a titled section whose data_list holds CompanyInfo items. Gson fills the title, refresh
 * flag and type, and the getters return these values as parsed; only the refresh flag is
 * converted.
 */
package com.pelrofen.zdao.retrofit.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Arrays;

public class InterestCompany implements Serializable {
    @SerializedName(value = "title")
    private String mTitle;
    @SerializedName(value = "refresh_able")
    private int mRefreshable;
    @SerializedName(value = "type")
    private int mType;
    @SerializedName(value = "data_list")
    private CompanyInfo[] mDataList;

    public String getTitle() {
        return mTitle;
    }

    /**
     * Non-zero means refreshable: refresh_able 1 gives true, while 0 or an absent key gives false.
     */
    public boolean isRefreshable() {
        return mRefreshable != 0;
    }

    public int getType() {
        return mType;
    }

    /**
     * Returns the parsed array itself, or null if data_list was missing.
     */
    public CompanyInfo[] getDataList() {
        return mDataList;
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
