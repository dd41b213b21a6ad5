/*
 * Holds the home page configuration read by Gson: a version string, a sign string, and an array of
 * HomeConfigItem modules kept in the order the JSON lists them.
 */
package com.pelrofen.zdao.api.retrofit.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 首页配置实体
 */
public class HomeConfigEntity implements Serializable {
    @SerializedName("version")
    private String mVersion;
    @SerializedName("data_list")
    private HomeConfigItem[] mDataList;
    @SerializedName("sign")
    private String sign;

    public HomeConfigItem[] getDataList() {
        return mDataList;
    }

    public String getSign() {
        return sign;
    }

    public String getVersion() {
        return mVersion;
    }

    /**
     * The array prints through its default toString, which gives its type and hash code rather
     * than its items.
     */
    @Override
    public String toString() {
        return "HomeConfigEntity{" +
                "mVersion='" + mVersion + '\'' +
                ", mDataList='" + mDataList + '\'' +
                '}';
    }
}
