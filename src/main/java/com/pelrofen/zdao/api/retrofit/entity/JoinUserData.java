/*
 * Holds a titled section parsed by Gson whose "data_list" becomes an array of UserData, read from
 * the same title, type and refresh_able keys as InterestCompany.
 */
package com.pelrofen.zdao.api.retrofit.entity;

import com.google.gson.annotations.SerializedName;
import com.pelrofen.zdao.api.retrofit.entity.main.UserData;

import java.io.Serializable;
import java.util.Arrays;

public class JoinUserData implements Serializable {

    @SerializedName("title")
    private String mTitle;

    @SerializedName("refresh_able")
    private int mRefreshable;

    @SerializedName("type")
    private int mType;

    @SerializedName("data_list")
    private UserData[] mDataList;


    /**
     * Returns the field's own array, which is null when the JSON has no "data_list" key.
     */
    public UserData[] getDataList() {
        return mDataList;
    }

    public String getTitle() {
        return mTitle;
    }

    public int getType() {
        return mType;
    }

    /**
     * Any nonzero refresh_able counts as true, and a missing key reads as false.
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
