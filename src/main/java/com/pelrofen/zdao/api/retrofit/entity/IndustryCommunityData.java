/*
 * Holds a titled section whose "data_list" Gson parses into IndustryCommunity entries, along with
 * an int type and an int refresh flag exposed as a boolean.
 */
package com.pelrofen.zdao.api.retrofit.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Arrays;

public class IndustryCommunityData implements Serializable {

    @SerializedName("title")
    private String mTitle;

    @SerializedName("refresh_able")
    private int mRefreshable;

    @SerializedName("type")
    private int mType;

    @SerializedName("data_list")
    private IndustryCommunity[] mDataList;

    public IndustryCommunity[] getDataList() {
        return mDataList;
    }

    public String getTitle() {
        return mTitle;
    }

    public int getType() {
        return mType;
    }

    /**
     * Compares the two ints, then the title with null equal only to null, then the arrays through
     * Arrays.equals, which is true for two null arrays and otherwise checks the length and each
     * pair of elements in order with IndustryCommunity.equals.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof IndustryCommunityData)) {
            return false;
        }

        IndustryCommunityData user = (IndustryCommunityData) o;

        if (mRefreshable != user.mRefreshable) {
            return false;
        }
        if (mType != user.mType) {
            return false;
        }
        if (mTitle != null ? !mTitle.equals(user.mTitle) : user.mTitle != null) {
            return false;
        }
        return Arrays.equals(mDataList, user.mDataList);
    }

    /**
     * Any nonzero value counts as true, so "refresh_able": 2 gives true, and only 0 or a missing
     * key gives false.
     */
    public boolean isRefreshable() {
        return mRefreshable != 0;
    }

    @Override
    public String toString() {
        return "InterestCompany{" + "mTitle='" + mTitle + '\'' + ", mRefreshable=" + mRefreshable + ", mType=" + mType
            + ", mDataList=" + Arrays.toString(mDataList) + '}';
    }
}
