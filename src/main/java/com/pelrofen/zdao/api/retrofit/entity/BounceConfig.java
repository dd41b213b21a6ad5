/*
 * Holds six strings read from JSON: a title, content, a url, cancel and ok titles and a background
 * url. Only the url and the background url have setters, so the other four keep their parsed
 * values, or stay null when their keys are missing.
 */
package com.pelrofen.zdao.api.retrofit.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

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

    public String getBackgroundUrl() {
        return mBackgroundUrl;
    }

    public String getCancelTitle() {
        return mCancelTitle;
    }

    public String getContent() {
        return mContent;
    }

    public String getOkTitle() {
        return mOkTitle;
    }

    public String getUrl() {
        return mUrl;
    }

    /**
     * Returns the value parsed from the "title" key.
     */
    public String getmTitle() {
        return mTitle;
    }

    public void setBackgroundUrl(String backgroundUrl) {
        mBackgroundUrl = backgroundUrl;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    /**
     * The printed label is BounceConfigEntity rather than the class name, which matters when
     * searching log output for these objects.
     */
    @Override
    public String toString() {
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
