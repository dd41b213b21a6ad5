/*
 * Holds one string read from "del_mask_str" in a contact response. It is returned and printed as
 * read, and nothing is computed from it here.
 */
package com.pelrofen.zdao.retrofit.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 联系人解密Data字段实体类
 *
 */

public class ContactDecodeData implements Serializable {
    @SerializedName("del_mask_str")
    private String mMastStr;

    public String getMastStr() {
        return mMastStr;
    }

    @Override
    public String toString() {
        return "ContactDecodeData{" +
                "mMastStr='" + mMastStr + '\'' +
                '}';
    }
}
