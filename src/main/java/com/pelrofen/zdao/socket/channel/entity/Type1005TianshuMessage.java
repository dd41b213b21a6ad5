/*
 * Holds one push message decoded by Gson, which fills each private field from the JSON key in its
 * SerializedName annotation and leaves absent keys at null, 0 or 0L. Callers only read it back
 * through the getters, and isClaimChanged tests the message kind against the private claim
 * constant. The class is Serializable, so it can also go through Java object serialization.
 */
package com.pelrofen.zdao.socket.channel.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Type1005TianshuMessage implements Serializable {
    /**
     * Private, so outside code can test for this kind only through isClaimChanged.
     */
    private static final String MSG_TYPE_CLAIM = "claim"; //通知名片认领关系发生变化

    /**
     * Public and not read by any method here, so a check for this kind compares it against
     * getMsgType().
     */
    public static final String MSG_TYPE_THROUGH_IM_APPLY = "through_im_apply"; //通知通过名片申请

    /**
     * The only capitalised key; a payload without "Type" leaves this at 0.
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

    /**
     * Read as a long; a missing or null key leaves 0.
     */
    @SerializedName("timestamp")
    private long mTimestamp;

    @SerializedName("icon")
    private String mIcon;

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

    /**
     * The constant is the receiver, so a message with no msg_type returns false instead of
     * throwing.
     */
    public boolean isClaimChanged() {
        return MSG_TYPE_CLAIM.equals(mMsgType);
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
