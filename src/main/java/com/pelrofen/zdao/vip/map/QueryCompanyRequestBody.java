/*
 * Holds a latitude/longitude pair as a serializable body for a spatial company query. Gson reads
 * and writes the fields under the JSON keys lat and lng, and plain getters and setters expose
 * them.
 */
package com.pelrofen.zdao.vip.map;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 空间查询请求体
 */
public class QueryCompanyRequestBody implements Serializable {
    /**
     * 纬度
     */
    @SerializedName("lat")
    private double mLat;
    /**
     * 经度
     */
    @SerializedName("lng")
    private double mLng;

    @Override
    public String toString() {
        // Lists longitude before latitude, the reverse of the field order.
        return "QueryCompanyRequestBody{"
                + "mLng=" + mLng
                + ", mLat=" + mLat
                + '}';
    }

    public double getLng() {
        return mLng;
    }

    public double getLat() {
        return mLat;
    }

    public void setLng(double lng) {
        this.mLng = lng;
    }

    public void setLat(double lat) {
        this.mLat = lat;
    }
}
