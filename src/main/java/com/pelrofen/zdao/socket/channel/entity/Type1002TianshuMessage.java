/*
 * Gson-mapped push message with a numeric type and sub type, a title, content, a link, a timestamp
 * and a message id. All fields have only getters, so the object does not change after parsing.
 */
package com.pelrofen.zdao.socket.channel.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Type1002TianshuMessage implements Serializable {

    /**
     * Bound to the key "Type" with a capital T. Gson compares names case-sensitively, so a
     * lowercase "type" key leaves this at 0.
     */
    @SerializedName(value = "Type")
    private int mType;

    /**
     * Defaults to 0 when the message has no "sub_type".
     */
    @SerializedName(value = "sub_type")
    private int mSubType;

    @SerializedName(value = "title")
    private String mTitle;

    @SerializedName(value = "content")
    private String mContent;

    @SerializedName(value = "url")
    private String mUrl;

    /**
     * A long that stays 0 when "timestamp" is missing.
     */
    @SerializedName(value = "timestamp")
    private long mTimestamp;

    @SerializedName(value = "msg_id")
    private String mMsgId;

    public int getType() {
        return mType;
    }

    public int getSubType() {
        return mSubType;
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
        // Prints every field, with null strings shown as null.
        return "Type1002TianshuMessage{" +
                "mType=" + mType +
                ", mSubType=" + mSubType +
                ", mTitle='" + mTitle + '\'' +
                ", mContent='" + mContent + '\'' +
                ", mUrl='" + mUrl + '\'' +
                ", mTimestamp=" + mTimestamp +
                ", mMsgId='" + mMsgId + '\'' +
                '}';
    }
}
