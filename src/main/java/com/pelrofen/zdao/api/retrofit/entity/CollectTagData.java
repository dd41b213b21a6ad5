/*
 * Describes one tag with its id, name, check value and company count. All four are kept as strings
 * exactly as they arrive in JSON.
 */
package com.pelrofen.zdao.api.retrofit.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CollectTagData implements Serializable {
    @SerializedName("tag_id")
    private String mTagId;
    @SerializedName("tag_name")
    private String mTagName;
    /**
     * Only this field has a setter, so the check value is the one part of a parsed tag that
     * callers can change in place. It remains a string rather than a boolean.
     */
    @SerializedName("check")
    private String mCheck;
    @SerializedName("company_num")
    private String mCompanyNum;

    public String getCheck() {
        return mCheck;
    }

    public String getCompanyNum() {
        return mCompanyNum;
    }

    public String getTagId() {
        return mTagId;
    }

    public String getTagName() {
        return mTagName;
    }

    public void setCheck(String check) {
        mCheck = check;
    }

    @Override
    public String toString() {
        return "CollectTagData{" +
                "mTagId='" + mTagId + '\'' +
                ", mTagName='" + mTagName + '\'' +
                ", mCheck='" + mCheck + '\'' +
                ", mCompanyNum='" + mCompanyNum + '\'' +
                '}';
    }
}
