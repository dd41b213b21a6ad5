/*
 * Holds a Gson-mapped response: a total, kept as a string, and an array of BounceConfig read from
 * "data_list". The setters let code build or replace it, and toString prints the array's elements
 * through Arrays.toString.
 */
package com.pelrofen.zdao.api.retrofit.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Arrays;

public class BounceConfigEntity implements Serializable {

    @SerializedName("total")
    private String mTotal;

    @SerializedName("data_list")
    private BounceConfig[] mBounceConfis;

    public String getTotal() {
        return mTotal;
    }

    public BounceConfig[] getBounceConfis() {
        return mBounceConfis;
    }

    public void setBounceConfis(BounceConfig[] configs) {
        this.mBounceConfis = configs;
    }

    public void setTotal(String total) {
        this.mTotal = total;
    }


    @Override
    public String toString() {
        return "BounceConfigEntity{" +
                "mTotal='" + mTotal + '\'' +
                ", mBounceConfis=" + Arrays.toString(mBounceConfis) +
                '}';
    }
}
