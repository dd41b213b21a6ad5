/*
 * Wraps a message-send response, exposing the message id from "data" and the complaint expiry from
 * "extra" through separate nested objects.
 */
package com.pelrofen.zdao.socket.channel.entity.msg;

import com.google.gson.annotations.SerializedName;
import com.pelrofen.zdao.socket.channel.entity.BaseResult;

import java.io.Serializable;

/**
 * "extra":{
 * "complaint_expire" :"过期时间"
 * }
 */
public class SendIMMsgResult extends BaseResult {
    @SerializedName("data")
    private Data mData;

    @SerializedName("extra")
    private Extra mExtra;

    public SendIMMsgResult(int code, String msg) {
        super(code, msg);
    }

    public Data getData() {
        return mData;
    }

    public Extra getExtra() {
        return mExtra;
    }

    @Override
    public String toString() {
        return "SendIMMsgsResult8006{" + "mData=" + mData + ", mExtra=" + mExtra + '}';
    }

    public static final class Data implements Serializable {
        @SerializedName("msg_id")
        private String mMsgId;

        private int mType;

        public String getMsgId() {
            return mMsgId;
        }

        public int getType() {
            return mType;
        }

        public void setmType(int mType) {
            this.mType = mType;
        }
    }

    public static final class Extra implements Serializable {
        /**
         * Read as a long; an absent key leaves it at 0.
         */
        @SerializedName("complaint_expire")
        private long mComplaintExp;

        public long getComplaintExp() {
            return mComplaintExp;
        }
    }
}
