/*
 * Serializable title and content pair read from JSON. The plain getters return the raw text, while
 * the overloads taking a string rewrite brace markers into HTML font tags for coloured display.
 */
package com.pelrofen.zdao.api.retrofit.entity.map;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CompaniesSubscription implements Serializable {
    @SerializedName("title")
    private String mTitle;
    @SerializedName("content")
    private String mContent;

    public String getContent() {
        return mContent;
    }

    public String getTitle() {
        return mTitle;
    }

    @Override
    public String toString() {
        return "CompaniesSubscription{" +
                "mTitle='" + mTitle + '\'' +
                ", mContent='" + mContent + '\'' +
                '}';
    }

    /**
     * Each { becomes an opening font tag that puts the parameter in the color attribute, and each
     * } becomes a closing tag, so "a {b}" with #f00 gives a <font color='#f00'>b</font>. Null or
     * empty content returns null.
     */
    public String getContent(String charset) {
        if (!TextUtils.isEmpty(getContent())) {
            return getContent().replaceAll("\\{", "<font color='"
                    + charset + "'>").replaceAll("\\}", "</font>");
        }
        return null;
    }

    /**
     * Same brace-to-font rewrite as getContent(String), applied to the title; a null or empty
     * title returns null.
     */
    public String getTitle(String charset) {
        if (!TextUtils.isEmpty(getTitle())) {
            return getTitle().replaceAll("\\{", "<font color='"
                    + charset + "'>").replaceAll("\\}", "</font>");
        }
        return null;
    }
}
