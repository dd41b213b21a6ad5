/*
 * Describes one popup read from JSON: a title, body text, a link, the labels for its cancel and
 * confirm buttons, and a background image address. Only the link and the background address have
 * setters, so code can replace those two after parsing while every other field stays as read.
 */
package com.pelrofen.zdao.retrofit.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 弹窗实体类
 *
 */

public class BounceConfig implements Serializable {

    @SerializedName("title")
    private String mTitle;

    @SerializedName("content")
    private String mContent;

    @SerializedName("url")
    private String mUrl;

    @SerializedName("cancel_title")
    private String mCancelTitle;

    @SerializedName("ok_title")
    private String mOkTitle;

    @SerializedName("background_url")
    private String mBackgroundUrl;

    public String getmTitle() {
        return mTitle;
    }

    public String getContent() {
        return mContent;
    }

    public String getUrl() {
        return mUrl;
    }

    public String getCancelTitle() {
        return mCancelTitle;
    }

    public String getOkTitle() {
        return mOkTitle;
    }

    public String getBackgroundUrl() {
        return mBackgroundUrl;
    }

    public void setBackgroundUrl(String backgroundUrl) {
        this.mBackgroundUrl = backgroundUrl;
    }

    public void setUrl(String url) {
        this.mUrl = url;
    }

    @Override
    public String toString() {
        // The printed label is BounceConfigEntity, the name of the wrapper class, so log lines
        // from this class and from its wrapper both begin with that label.
        return "BounceConfigEntity{" +
                "mTitle='" + mTitle + '\'' +
                ", mContent='" + mContent + '\'' +
                ", mUrl='" + mUrl + '\'' +
                ", mCancelTitle='" + mCancelTitle + '\'' +
                ", mOkTitle='" + mOkTitle + '\'' +
                ", mBackgroundUrl='" + mBackgroundUrl + '\'' +
                '}';
    }
}
