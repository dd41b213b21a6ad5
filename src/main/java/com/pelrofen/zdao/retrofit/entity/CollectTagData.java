/*
 * Describes one saved-item tag read from JSON: its id, name, a check value and a company count,
 * all kept as strings.
 */
package com.pelrofen.zdao.retrofit.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 收藏标签实体类
 */

public class CollectTagData implements Serializable {

    @SerializedName("tag_id")
    private String mTagId;

    @SerializedName("tag_name")
    private String mTagName;

    /**
     * This is the only field with a setter, so code can change a tag's check value locally while
     * id, name and count stay as read. It is a string, so any comparison has to be textual.
     */
    @SerializedName("check")
    private String mCheck;

    @SerializedName("company_num")
    private String mCompanyNum;

    public String getCheck() {
        return mCheck;
    }

    public String getTagId() {
        return mTagId;
    }

    public String getTagName() {
        return mTagName;
    }

    public String getCompanyNum() {
        return mCompanyNum;
    }

    public void setCheck(String check) {
        this.mCheck = check;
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
