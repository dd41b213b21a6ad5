/*
 * Gson model holding the del_mask_str string and two limits, read from limit_vip and limit_normal;
 * all three are exposed read-only through getters.
 */
package com.pelrofen.zdao.api.retrofit.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ContactDecodeData implements Serializable {
    @SerializedName("del_mask_str")
    private String mMastStr;

    @SerializedName("limit_vip")
    private int limitVip;
    @SerializedName("limit_normal")
    private int limitNormal;

    public int getLimitVip() {
        return limitVip;
    }

    public int getLimitNormal() {
        return limitNormal;
    }

    public String getMastStr() {
        return mMastStr;
    }

    /**
     * Prints only the mask string, so the two limits do not appear in this object's text form.
     */
    @Override
    public String toString() {
        return "ContactDecodeData{" +
                "mMastStr='" + mMastStr + '\'' +
                '}';
    }
}
