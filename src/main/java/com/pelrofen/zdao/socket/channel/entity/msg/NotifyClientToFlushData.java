/*
 * Holds the body of a notice telling the client to refresh its data, read from JSON by Gson. It
 * has a version string and a nested Msg object carrying a user id, a message id and a timestamp.
 * No code in either class assigns the fields, so absent keys leave null or 0, and an absent "msg"
 * makes getMsg() return null.
 */
package com.pelrofen.zdao.socket.channel.entity.msg;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 通知终端刷新数据的消息体
 * 8101
 */
public class NotifyClientToFlushData implements Serializable {
    public final static int TYPE = 8101;
    @SerializedName("app_version")
    private String mAppVersion;
    @SerializedName("msg")
    private Msg mMsg;

    public String getAppVersion() {
        return mAppVersion;
    }

    public Msg getMsg() {
        return mMsg;
    }

    @Override
    public String toString() {
        return "NotifyClientToFlushData{" +
            "mAppVersion='" + mAppVersion + '\'' +
            ", mMsg=" + mMsg +
            '}';
    }

    /**
     * Maps the object under the "msg" key; its time_stamp is a long, so it holds values beyond the
     * int range.
     */
    public static final class Msg implements Serializable {
        @SerializedName("user_id")
        private String mUserId;
        @SerializedName("msg_id")
        private String mMsgId;
        @SerializedName("time_stamp")
        private long mTimeStamp;

        public String getUserId() {
            return mUserId;
        }

        public String getMsgId() {
            return mMsgId;
        }

        public long getTimeStamp() {
            return mTimeStamp;
        }

        @Override
        public String toString() {
            return "Msg{" +
                "mUserId='" + mUserId + '\'' +
                ", mMsgId='" + mMsgId + '\'' +
                ", mTimeStamp=" + mTimeStamp +
                '}';
        }
    }
}
