/*
 * Gson model of guide content: a type, a title, body text, a background image URL, the texts
 * stored under cancel_title and ok_title, and a target URL. Every field has only a getter.
 */
package com.pelrofen.zdao.api.retrofit.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ContactGuideEntity implements Serializable {
    @SerializedName("type")
    private String type;
    @SerializedName("title")
    private String title;
    @SerializedName("content")
    private String content;
    @SerializedName("background_url")
    private String backgroundUrl;
    @SerializedName("cancel_title")
    private String cancelTitle;
    @SerializedName("ok_title")
    private String okTitle;
    /**
     * The JSON key url is read into jumpUrl, so getJumpUrl returns that value.
     */
    @SerializedName("url")
    private String jumpUrl;

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getBackgroundUrl() {
        return backgroundUrl;
    }

    public String getCancelTitle() {
        return cancelTitle;
    }

    public String getOkTitle() {
        return okTitle;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }
}
