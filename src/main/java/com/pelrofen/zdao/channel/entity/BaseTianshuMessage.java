/*
 * Adds to BaseResult a nested Data record for one message, read by Gson from keys such as msgid,
 * seq_num and msg. The msg body stays an untyped Gson JsonObject for the caller to inspect. The
 * outer class carries no fields of its own, and list replies such as GetMessage2001 extend it and
 * hold arrays of Data.
 */
package com.pelrofen.zdao.channel.entity;

import com.google.gson.annotations.SerializedName;
import com.google.gson.JsonObject;

import java.io.Serializable;

public class BaseTianshuMessage extends BaseResult {

    /**
     * Package-private, so only classes in this package, such as GetMessage2001, can call this
     * constructor.
     */
    BaseTianshuMessage(int mRet, String mErr) {
        super(mRet, mErr);
    }

    public final static class Data implements Serializable {

        @SerializedName(value = "msgid")
        private String mMsgid;

        @SerializedName(value = "user_id")
        private String mUserId;

        @SerializedName(value = "peer_id")
        private String mPeerId;

        @SerializedName(value = "seq_num")
        private long mSeqNum;

        @SerializedName(value = "time")
        private long mTime;

        @SerializedName(value = "user_read_time")
        private long mUserReadTime;

        @SerializedName(value = "client_read_time")
        private long mClientReadTime;

        /**
         * Kept as a raw JsonObject so that differently shaped message bodies parse without a
         * dedicated class. Reading it requires the caller to know the keys.
         */
        @SerializedName(value = "msg")
        private JsonObject mMsg;

        public String getMsgid() {
            return mMsgid;
        }

        public void setMsgid(String mMsgid) {
            this.mMsgid = mMsgid;
        }

        public String getUserId() {
            return mUserId;
        }

        public void setUserId(String mUserId) {
            this.mUserId = mUserId;
        }

        public String getPeerId() {
            return mPeerId;
        }

        public void setPeerId(String mPeerId) {
            this.mPeerId = mPeerId;
        }

        public long getSeqNum() {
            return mSeqNum;
        }

        public void setSeqNum(long mSeqNum) {
            this.mSeqNum = mSeqNum;
        }

        public long getTime() {
            return mTime;
        }

        public void setTime(long mTime) {
            this.mTime = mTime;
        }

        public long getUserReadTime() {
            return mUserReadTime;
        }

        public void setUserReadTime(long mUserReadTime) {
            this.mUserReadTime = mUserReadTime;
        }

        public long getClientReadTime() {
            return mClientReadTime;
        }

        public void setClientReadTime(long mClientReadTime) {
            this.mClientReadTime = mClientReadTime;
        }

        public JsonObject getMsg() {
            return mMsg;
        }

        public void setMsg(JsonObject mMsg) {
            this.mMsg = mMsg;
        }

        /**
         * Any user_read_time of zero or below counts as unread. This also covers a reply that
         * omitted the key, since the long then stays 0. A value of 1500 counts as read.
         */
        public boolean isUserUnRead() {
            return mUserReadTime <= 0L;
        }

        /**
         * Every field, the numeric ones included, is wrapped in single quotes in this text.
         */
        @Override
        public String toString() {
            return "Data{" +
                    "mMsgid='" + mMsgid + '\'' +
                    ", mUserId='" + mUserId + '\'' +
                    ", mPeerId='" + mPeerId + '\'' +
                    ", mSeqNum='" + mSeqNum + '\'' +
                    ", mTime='" + mTime + '\'' +
                    ", mUserReadTime='" + mUserReadTime + '\'' +
                    ", mClientReadTime='" + mClientReadTime + '\'' +
                    ", mMsg=" + mMsg +
                    '}';
        }
    }
}
