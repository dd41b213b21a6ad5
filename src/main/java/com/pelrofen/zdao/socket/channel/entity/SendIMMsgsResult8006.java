/*
 * Gson-mapped reply to sending one conversation message. "data" carries the id given to the sent
 * message, and "extra" carries a complaint_expire long. Both sit beside the code and message
 * passed to BaseResult.
 */
package com.pelrofen.zdao.socket.channel.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Describe : 发送单条会话消息
 */

public class SendIMMsgsResult8006 extends BaseResult {

    @SerializedName(value = "data")
    private Data mData;

    /**
     * Null when the reply has no "extra" object, so getExtra callers must check before reading the
     * expiry.
     */
    @SerializedName(value = "extra")
    private Extra mExtra;

    public SendIMMsgsResult8006(int code, String message) {
        super(code, message);
    }

    public Data getData() {
        return mData;
    }

    public Extra getExtra() {
        return mExtra;
    }

    /**
     * Extra and Data do not override toString, so they print as class name plus hash code, or null
     * when absent.
     */
    @Override
    public String toString() {
        return "SendIMMsgsResult8006{" +
                "mData=" + mData +
                ", mExtra=" + mExtra +
                '}';
    }

    public static final class Extra implements Serializable {
        /**
         * A long that stays 0 when the key is missing.
         */
        @SerializedName(value = "complaint_expire")
        private long mComplaintExp;

        public long getComplaintExp() {
            return mComplaintExp;
        }
    }

    public static final class Data implements Serializable {
        @SerializedName(value = "msg_id")
        private String mMsgId;

        public String getMsgId() {
            return mMsgId;
        }
    }
}
