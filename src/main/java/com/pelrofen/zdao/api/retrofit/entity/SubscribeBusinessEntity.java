/*
 * Serializable page of subscribed business entries, with integer num, total and ret_limit counts
 * and an is_sub flag.
 */
package com.pelrofen.zdao.api.retrofit.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class SubscribeBusinessEntity implements Serializable {
    @SerializedName("num")
    private int num;
    @SerializedName("items")
    private List<BusinessInfo> businessInfoList;
    @SerializedName("total")
    private int total;
    @SerializedName("ret_limit")
    private int retLimit;

    @SerializedName("is_sub")
    private int isSub;

    public List<BusinessInfo> getBusinessInfoList() {
        return businessInfoList;
    }

    public int getNum() {
        return num;
    }

    public int getRetLimit() {
        return retLimit;
    }

    public int getTotal() {
        return total;
    }

    /**
     * Only an is_sub value of 1 counts as subscribing. A value of 0, a missing key or any other
     * number gives false.
     */
    public boolean isSubscribing() {
        return isSub == 1;
    }
}
