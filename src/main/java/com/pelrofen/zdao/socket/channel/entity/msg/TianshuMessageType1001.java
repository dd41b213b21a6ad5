/*
 * Holds the body of a Tianshu message of type 1001, read by Gson: a type and sub-type number, a
 * title, content, a jump url, the server timestamp and a message id. The fields are private with
 * getters only, so their values come from deserialization, and a missing key leaves null, 0 or 0L.
 */
package com.pelrofen.zdao.socket.channel.entity.msg;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 天枢消息，Type 为 1001
 *
 * @getType 天枢消息类型
 * @getSubType 子类型
 * @getTitle 天枢消息的标题
 * @getContent 天枢消息的具体内容
 * @getUrl 跳转的url
 * @getTimestamp 服务器返回的时间戳
 * @getMsgId 服务器返回的消息id
 *
 */

public class TianshuMessageType1001 implements Serializable {
    
    /**
     * A constant for callers to match against; the class itself never compares it to mType.
     */
    public final static int TYPE = 1001;


    /**
     * The JSON key is "Type" with a capital T, and Gson matches names by exact case, so a
     * lowercase "type" would leave mType at 0.
     */
    @SerializedName("Type")
    private int mType;
    @SerializedName("sub_type")
    private int mSubType;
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
