/*
 * Wraps a titled list of IndustryCommunity entries as one section of a response. Gson fills the
 * title, refresh flag, type and data_list fields, and the getters return them unchanged, except
 * that the refresh flag is turned into a boolean.
 */
package com.pelrofen.zdao.retrofit.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Arrays;

public class IndustryCommunityData implements Serializable {
    @SerializedName(value = "title")
    private String mTitle;
    @SerializedName(value = "refresh_able")
    private int mRefreshable;
    @SerializedName(value = "type")
    private int mType;
    @SerializedName(value = "data_list")
    private IndustryCommunity[] mDataList;

    public String getTitle() {
        return mTitle;
    }

    /**
     * Any non-zero refresh_able counts as true, for example 1 or 2. A value of 0 gives false, and
     * so does a missing key, which leaves the field at 0.
     */
    public boolean isRefreshable() {
        return mRefreshable != 0;
    }

    public int getType() {
        return mType;
    }

    public IndustryCommunity[] getDataList() {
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
