/*
 * Holds the body of a Tianshu message of type 1003, read by Gson. It has a type, title, content,
 * jump url, timestamp and message id, and unlike 1001 and 1002 it has no sub_type. Only getters
 * exist, so values come from deserialization, and absent keys stay null or 0.
 */
package com.pelrofen.zdao.socket.channel.entity.msg;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 天枢消息，Type 为 1003
 *
 * @getType 天枢消息类型
 * @getTitle 天枢消息的标题
 * @getContent 天枢消息的具体内容
 * @getUrl 跳转的url
 * @getTimestamp 服务器返回的时间戳
 * @getMsgId 服务器返回的消息id
 *
 */

public class TianshuMessageType1003 implements Serializable {
    
    /**
     * A constant for callers to match against; the class never uses it itself.
     */
    public final static int TYPE = 1003;

    /**
     * Matched by exact case against the JSON key "Type".
     */
    @SerializedName("Type")
    private int mType;
    @SerializedName("title")
    private String mTitle;
    @SerializedName("content")
    private String mContent;
    @SerializedName("url")
    private String mUrl;
    @SerializedName("timestamp")
    private long mTimestamp;
    @SerializedName("msg_id")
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
