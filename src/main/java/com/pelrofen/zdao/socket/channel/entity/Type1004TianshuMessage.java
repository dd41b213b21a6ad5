/*
 * Gson-mapped push message whose msg_type string marks its kind. It also carries a numeric type, a
 * message id, a title, content, a link, a timestamp, an icon and an extra string. isClaimChanged
 * tests msg_type against a private constant, while the two public constants are left for callers
 * to compare themselves.
 */
package com.pelrofen.zdao.socket.channel.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Type1004TianshuMessage implements Serializable {

    /**
     * Bound to the capitalised key "Type". Gson matches case-sensitively, so a lowercase key
     * leaves this at 0.
     */
    @SerializedName(value = "Type")
    private int mType;

    @SerializedName(value = "msg_type")
    private String mMsgType;

    @SerializedName(value = "msg_id")
    private String mMsgId;

    @SerializedName(value = "title")
    private String mTitle;

    @SerializedName(value = "content")
    private String mContent;

    @SerializedName(value = "url")
    private String mUrl;

    @SerializedName(value = "timestamp")
    private long mTimestamp;

    @SerializedName(value = "icon")
    private String mIcon;

    /**
     * Kept as an unparsed string and null when absent.
     */
    @SerializedName(value = "extra")
    private String mExtra;

    /**
     * These are compile-time String constants inlined into callers. Compare them with equals
     * rather than ==, since a parsed mMsgType is a separate String object.
     */
    public static final String MSG_TYPE_ADMIN_MESSAGE = "admin_msg";
    public static final String MSG_TYPE_THROUGH_IM_APPLY = "through_im_apply";
    private static final String MSG_TYPE_CLAIM = "claim";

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
     * Calls equals on the constant, so a null msg_type returns false instead of throwing. The
     * match is case-sensitive: "claim" gives true and "Claim" gives false.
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
