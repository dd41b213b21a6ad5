/*
 * Holds the body of a Tianshu message of type 1005, read by Gson from the keys named on each
 * field. Several kinds of message share this type and are told apart by the msg_type string; two
 * of its values are kept as constants. Only getters exist, so values come from deserialization,
 * and absent keys stay null or 0.
 */
package com.pelrofen.zdao.socket.channel.entity.msg;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 天枢消息，Type 为 1005
 *
 * type: 字段，这个是天枢消息的type；
 * msg_type: 用来区分同一个1005消息的不同类型；
 * msg_id: 字段，序列号；
 * title: 字段，推送内容的主题；
 * content: 字段，推送的具体内容；
 * url: 字段，跳转的url；
 * icon:icon的链接；
 * timestamp: 时间戳；
 * extra: 附加字段。
 *
 */

public class TianshuMessageType1005 implements Serializable {

    public final static int TYPE = 1005;
    /**
     * Known msg_type values. Compare them with getMsgType() using equals, since that method
     * returns a string parsed from JSON, and it may be null when the key is absent.
     */
    public static final String MSG_TYPE_THROUGH_CHECK_COMMENT = "ent_comment_check";
    public static final String MSG_TYPE_CONTACT_PERSON = "find_person_result";


    /**
     * The key is "Type" with a capital T, matched by exact case.
     */
    @SerializedName("Type")
    private int mType;
    @SerializedName("msg_type")
    private String mMsgType;
    @SerializedName("msg_id")
    private String mMsgId;
    @SerializedName("title")
    private String mTitle;
    @SerializedName("content")
    private String mContent;
    @SerializedName("url")
    private String mUrl;
    @SerializedName("timestamp")
    private long mTimestamp;
    @SerializedName("icon")
    private String mIcon;
    /**
     * Kept as a plain string; any structure inside it is left for callers to parse.
     */
    @SerializedName("extra")
    private String mExtra;

    public int getType() {
        return mType;
    }

    public String getMsgType() {
        return mMsgType;
    }

    public String getMsgId() {
        return mMsgId;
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

    public String getIcon() {
        return mIcon;
    }

    public String getExtra() {
        return mExtra;
    }

    @Override
    public String toString() {
        return "Type1004TianshuMessage{" +
            "mType=" + mType +
            ", mMsgType='" + mMsgType + '\'' +
            ", mMsgId='" + mMsgId + '\'' +
            ", mTitle='" + mTitle + '\'' +
            ", mContent='" + mContent + '\'' +
            ", mUrl='" + mUrl + '\'' +
            ", mTimestamp=" + mTimestamp +
            ", mIcon='" + mIcon + '\'' +
            ", mExtra='" + mExtra + '\'' +
            '}';
    }
}
