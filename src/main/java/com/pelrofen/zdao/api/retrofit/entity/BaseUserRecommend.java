/*
 * Generic holder for a titled recommendation block: a title, a refreshable flag, a type code and
 * an array of items of type T, all mapped from JSON keys and settable after parsing.
 */
package com.pelrofen.zdao.api.retrofit.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Arrays;

public class BaseUserRecommend<T> implements Serializable {
    @SerializedName("title")
    private String mTitle;
    @SerializedName("refresh_able")
    private int mRefreshable;
    @SerializedName("type")
    private int mType;
    /**
     * toString prints each element through Arrays.toString, which writes "null" when the array is
     * absent instead of throwing.
     */
    @SerializedName("data_list")
    private T[] mDataList;

    public T[] getDataList() {
        return mDataList;
    }

    public int getRefreshable() {
        return mRefreshable;
    }

    public String getTitle() {
        return mTitle;
    }

    public int getType() {
        return mType;
    }

    public void setDataList(T[] dataList) {
        mDataList = dataList;
    }

    public void setRefreshable(int refreshable) {
        mRefreshable = refreshable;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setType(int type) {
        mType = type;
    }

    @Override
    public String toString() {
        return "BaseUserRecommend{" +
                "mTitle='" + mTitle + '\'' +
                ", mRefreshable=" + mRefreshable +
                ", mType=" + mType +
                ", mDataList=" + Arrays.toString(mDataList) +
                '}';
    }

}
