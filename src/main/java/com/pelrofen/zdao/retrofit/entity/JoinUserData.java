/*
 * Wraps a titled section whose data_list holds UserData items from the main entity package, with
 * the same title, refresh_able and type keys as the other section wrappers.
 */
package com.pelrofen.zdao.retrofit.entity;

import com.google.gson.annotations.SerializedName;
import com.pelrofen.zdao.retrofit.entity.main.UserData;

import java.io.Serializable;
import java.util.Arrays;

public class JoinUserData implements Serializable {
    @SerializedName(value = "title")
    private String mTitle;
    @SerializedName(value = "refresh_able")
    private int mRefreshable;
    @SerializedName(value = "type")
    private int mType;
    @SerializedName(value = "data_list")
    private UserData[] mDataList;

    public String getTitle() {
        return mTitle;
    }

    /**
     * Maps the int flag to a boolean: 0, including the default left by a missing key, gives false,
     * and any other value gives true.
     */
    public boolean isRefreshable() {
        return mRefreshable != 0;
    }

    public int getType() {
        return mType;
    }

    /**
     * Returns the live parsed array, or null when the key is absent; callers check for null before
     * iterating.
     */
    public UserData[] getDataList() {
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
