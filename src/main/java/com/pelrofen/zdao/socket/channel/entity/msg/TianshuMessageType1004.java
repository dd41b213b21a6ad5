/*
 * Gson model of a 1004 message: a numeric Type, a msg_type string, id, title, content, url,
 * timestamp, icon, extra, apn_url, log_trace, a show flag, and group title and icon. Fields are
 * filled only by parsing and read through getters. toString lists every field. Callers can compare
 * getType with TYPE and getMsgType with MSG_TYPE_ADMIN_MESSAGE.
 */
package com.pelrofen.zdao.socket.channel.entity.msg;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TianshuMessageType1004 implements Serializable {
    public static final int TYPE = 1004;
    public static final String MSG_TYPE_ADMIN_MESSAGE = "admin_msg";
    private static final String MSG_TYPE_CLAIM = "claim";

    /**
     * The JSON key is "Type" with a capital T, unlike the snake_case keys beside it. Gson matches
     * keys case-sensitively, so a "type" key would not fill this field.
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
    @SerializedName("extra")
    private String mExtra;
    @SerializedName("apn_url")
    private String apnUrl;
    @SerializedName("log_trace")
    private String logTrace;
    /**
     * Defaults to 1 through the initializer, which runs because the class has only the implicit
     * no-argument constructor. A message without a "show" key therefore counts as shown.
     */
    @SerializedName("show")
    private int show = 1;
    @SerializedName("group_tile")
    private String groupTile;
    @SerializedName("group_icon")
    private String groupIcon;

    public String getApnUrl() {
        return apnUrl;
    }

    public String getMsgType() {
        return mMsgType;
    }

    public long getTimestamp() {
        return mTimestamp;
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

    public String getExtra() {
        return mExtra;
    }

    public String getUrl() {
        return mUrl;
    }

    public String getIcon() {
        return mIcon;
    }

    public int getType() {
        return mType;
    }

    public String getLogTrace() {
        return logTrace;
    }

    /**
     * True only when show equals 1. A missing key or 1 gives true, while 0 or 2 gives false.
     */
    public boolean show() {
        return show == 1;
    }

    public String getGroupTile() {
        return groupTile;
    }

    public String getGroupIcon() {
        return groupIcon;
    }

    @Override
    public String toString() {
        return "TianshuMessageType1004{" +
                "mType=" + mType +
                ", mMsgType='" + mMsgType + '\'' +
                ", mMsgId='" + mMsgId + '\'' +
                ", mTitle='" + mTitle + '\'' +
                ", mContent='" + mContent + '\'' +
                ", mUrl='" + mUrl + '\'' +
                ", mTimestamp=" + mTimestamp +
                ", mIcon='" + mIcon + '\'' +
                ", mExtra='" + mExtra + '\'' +
                ", logTrace='" + logTrace + '\'' +
                ", show=" + show +
                ", groupTile='" + groupTile + '\'' +
                ", groupIcon='" + groupIcon + '\'' +
                '}';
    }
}
