/*
 * Gson-mapped push message with a numeric type, a title, content, a link, a timestamp and a
 * message id. It has no sub_type field, and a parsed instance has getters only.
 */
package com.pelrofen.zdao.socket.channel.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Type1003TianshuMessage implements Serializable {

    /**
     * Bound to the key "Type" with a capital T. Gson compares names case-sensitively, so a
     * lowercase "type" key would leave this at 0.
     */
    @SerializedName(value = "Type")
    private int mType;

    @SerializedName(value = "title")
    private String mTitle;

    @SerializedName(value = "content")
    private String mContent;

    @SerializedName(value = "url")
    private String mUrl;

    /**
     * A long that stays 0 when the key is absent.
     */
    @SerializedName(value = "timestamp")
    private long mTimestamp;

    @SerializedName(value = "msg_id")
    private String mMsgId;

    public int getType() {
        return mType;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getContent() {
        return mContent;
    }

    public String getUrl() {
        return mUrl;
    }

    public long getTimestamp() {
        return mTimestamp;
    }

    public String getMsgId() {
        return mMsgId;
    }

    @Override
    public String toString() {
        // Prints every field, with nulls shown as null.
        return "Type1003TianshuMessage{" +
                "mType=" + mType +
                ", mTitle='" + mTitle + '\'' +
                ", mContent='" + mContent + '\'' +
                ", mUrl='" + mUrl + '\'' +
                ", mTimestamp=" + mTimestamp +
                ", mMsgId='" + mMsgId + '\'' +
                '}';
    }
}
