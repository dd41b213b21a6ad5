/*
 * Holds one recommendation block read from JSON: a title, a refresh flag, a type code and an array
 * of items of type T taken from "data_list". The setters let code build or change a block without
 * parsing.
 */
package com.pelrofen.zdao.retrofit.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Arrays;

/**
 * 推荐实体类
 */

public class BaseUserRecommend<T> implements Serializable {

    @SerializedName("title")
    private String mTitle;

    @SerializedName("refresh_able")
    private int mRefreshable;

    @SerializedName("type")
    private int mType;

    /**
     * The element type comes from how T is bound where this class is used. toString prints the
     * elements through Arrays.toString, which gives "null" when the array is absent.
     */
    @SerializedName("data_list")
    private T[] mDataList;

    public T[] getDataList() {
        return mDataList;
    }

    public void setDataList(T[] mDataList) {
        this.mDataList = mDataList;
    }

    public int getType() {
        return mType;
    }

    public void setType(int mType) {
        this.mType = mType;
    }

    public int getRefreshable() {
        return mRefreshable;
    }

    public void setRefreshable(int mRefreshable) {
        this.mRefreshable = mRefreshable;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String mTitle) {
        this.mTitle = mTitle;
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
