/*
 * Gson-mapped push message with a numeric type and sub type, a title, content, a link, a timestamp
 * and a message id. It has getters only, so a parsed message is read-only.
 */
package com.pelrofen.zdao.socket.channel.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Type1001TianshuMessage implements Serializable {

    /**
     * The JSON key is "Type" with a capital T. Gson matches names case-sensitively, so a lowercase
     * "type" key would leave this at 0.
     */
    @SerializedName(value = "Type")
    private int mType;

    /**
     * Another int that defaults to 0 when "sub_type" is absent.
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
     * A long that defaults to 0 when the key is absent.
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
        // Lists every field; null strings print as the word null.
        return "Type1001TianshuMessage{" +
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
