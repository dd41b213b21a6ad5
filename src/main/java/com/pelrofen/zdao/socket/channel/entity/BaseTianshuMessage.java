/*
 * Defines a Gson-mapped result type that adds nothing to the status and message held by
 * BaseResult, plus a nested Data record. Data holds message ids, user and peer ids, a sequence
 * number, a time, two read times and a raw JSON msg body. Subclasses such as GetMessage2001 add
 * their own payload field and reuse Data as its element type.
 */
package com.pelrofen.zdao.socket.channel.entity;

import com.google.gson.annotations.SerializedName;
import com.google.gson.JsonObject;

import java.io.Serializable;

public class BaseTianshuMessage extends BaseResult {

    /**
     * Package-private, so only classes in this package, such as its subclasses, can create it;
     * both values are passed straight to BaseResult.
     */
    BaseTianshuMessage(int status, String message) {
        super(status, message);
    }

    /**
     * One chat message record as read by Gson. The msg body is kept as a JSON object and is
     * left unparsed here.
     */
    public final static class Data implements Serializable {
        /**
         * Gson fills each field by the key in its SerializedName; a key missing from the JSON
         * leaves the string fields null and the long fields 0.
         */
        @SerializedName("msgid")
        private String mMsgid;
        @SerializedName("user_id")
        private String mUserId;
        @SerializedName("peer_id")
        private String mPeerId;
        @SerializedName("seq_num")
        private long mSeqNum;
        @SerializedName("time")
        private long mTime;
        @SerializedName("user_read_time")
        private long mUserReadTime;
        @SerializedName("client_read_time")
        private long mClientReadTime;
        @SerializedName("msg")
        private JsonObject mMsg;

        public String getMsgid() {
            return mMsgid;
        }

        public void setMsgid(String msgid) {
            this.mMsgid = msgid;
        }

        public String getUserId() {
            return mUserId;
        }

        public void setUserId(String userId) {
            this.mUserId = userId;
        }

        public String getPeerId() {
            return mPeerId;
        }

        public void setPeerId(String peerId) {
            this.mPeerId = peerId;
        }

        public long getSeqNum() {
            return mSeqNum;
        }

        public void setSeqNum(long seqNum) {
            this.mSeqNum = seqNum;
        }

        public long getTime() {
            return mTime;
        }

        public void setTime(long time) {
            this.mTime = time;
        }

        public long getUserReadTime() {
            return mUserReadTime;
        }

        public void setUserReadTime(long readTime) {
            this.mUserReadTime = readTime;
        }

        public long getClientReadTime() {
            return mClientReadTime;
        }

        public void setClientReadTime(long readTime) {
            this.mClientReadTime = readTime;
        }

        public JsonObject getMsg() {
            return mMsg;
        }

        public void setMsg(JsonObject msg) {
            this.mMsg = msg;
        }

        /**
         * Counts a message as unread when user_read_time is 0 or less. For example, a record with
         * no user_read_time key keeps the default 0 and returns true, while a value of 1 returns
         * false.
         */
        public boolean isUserUnRead() {
            return mUserReadTime <= 0;
        }

        @Override
        public String toString() {
            // Numeric fields are printed inside quotes as well, e.g. mSeqNum='42', while mMsg is
            // printed through JsonObject.toString.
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
