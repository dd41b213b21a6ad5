/*
 * Gson model of one title/value text pair; both strings stay null when their keys are absent.
 */
package com.pelrofen.zdao.retrofit.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class HighLight implements Serializable {
    @SerializedName("title")
    private String mTitle;
    @SerializedName("value")
    private String mValue;

    public String getTitle() {
        return mTitle;
    }

    public String getValue() {
        return mValue;
    }

    @Override
    public String toString() {
        return "HighLight{" +
                "mTitle='" + mTitle + '\'' +
                ", mValue='" + mValue + '\'' +
                '}';
    }
}
