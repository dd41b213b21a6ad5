/*
 * Gson model of the home page configuration response: a version string, a sign string and an array
 * of HomeConfigItem entries.
 */
package com.pelrofen.zdao.retrofit.entity;

import com.google.gson.annotations.SerializedName;
import com.pelrofen.zdao.api.retrofit.entity.HomeConfigItem;

import java.io.Serializable;

public class HomeConfigEntity implements Serializable {
    @SerializedName("version")
    private String mVersion;

    /**
     * Keeps the order of the JSON array; it is null when "data_list" is missing, so callers must
     * check before iterating.
     */
    @SerializedName("data_list")
    private HomeConfigItem[] mDataList;

    @SerializedName("sign")
    private String sign;

    public String getSign() {
        return sign;
    }

    public String getVersion() {
        return mVersion;
    }

    public HomeConfigItem[] getDataList() {
        return mDataList;
    }

    @Override
    public String toString() {
        return "HomeConfigEntity{" +
                "mVersion='" + mVersion + '\'' +
                ", mDataList='" + mDataList + '\'' +
                '}';
    }
}
