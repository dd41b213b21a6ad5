/*
 * Holds one nearby-people result as Gson reads it: a long timestamp and an array of NearPersonInfo
 * items taken from the info key. Both fields have setters, so callers can replace either one after
 * parsing.
 */
package com.pelrofen.zdao.retrofit.entity;

import com.pelrofen.zdao.api.retrofit.entity.NearPersonInfo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 附近的人数据描述类
 */
public class NearPersonData implements Serializable {

    /**
     * A long holds values outside the int range, for example 10000000000.
     */
    @SerializedName(value = "timestamp")
    private long timestamp;
    @SerializedName(value = "info")
    private NearPersonInfo[] nearPersonInfos;

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public NearPersonInfo[] getNearPersonInfos() {
        return nearPersonInfos;
    }

    public void setNearPersonInfos(NearPersonInfo[] nearPersonInfos) {
        this.nearPersonInfos = nearPersonInfos;
    }

}
