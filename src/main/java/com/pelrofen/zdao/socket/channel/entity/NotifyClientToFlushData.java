/*
 * Gson-mapped push payload holding an app_version string and a nested Msg with a user id, a
 * message id and a long time stamp. Like NewMessageArrived, it does not extend BaseResult.
 */
package com.pelrofen.zdao.socket.channel.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class NotifyClientToFlushData implements Serializable {

    /**
     * A compile-time constant: code referring to TYPE gets 8101 inlined, so changing it requires
     * recompiling those users.
     */
    public static final int TYPE = 8101;

    @SerializedName(value = "app_version")
    private String mAppVersion;

    /**
     * Null when the payload has no "msg" object. getMsg returns it unchanged, so callers must
     * check for null.
     */
    @SerializedName(value = "msg")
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
     * Read-only record inside the payload. The user and message ids are strings that stay null
     * when missing.
     */
    public static final class Msg implements Serializable {

        @SerializedName(value = "user_id")
        private String mUserId;

        @SerializedName(value = "msg_id")
        private String mMsgId;

        /**
         * A long that stays 0 when "time_stamp" is absent.
         */
        @SerializedName(value = "time_stamp")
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
