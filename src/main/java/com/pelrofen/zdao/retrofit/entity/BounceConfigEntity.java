/*
 * Wraps a list of popup configs: "data_list" fills a BounceConfig array, and "total" is kept as a
 * string exactly as sent, not as a number.
 */
package com.pelrofen.zdao.retrofit.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Arrays;

/**
 * 弹窗配置实体类
 *
 */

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

    public void setBounceConfis(BounceConfig[] bounceConfis) {
        this.mBounceConfis = bounceConfis;
    }

    public void setTotal(String total) {
        this.mTotal = total;
    }

    @Override
    public String toString() {
        // Arrays.toString prints each BounceConfig through its own toString, and prints "null"
        // when the array is absent.
        return "BounceConfigEntity{" +
                "mTotal='" + mTotal + '\'' +
                ", mBounceConfis=" + Arrays.toString(mBounceConfis) +
                '}';
    }
}
