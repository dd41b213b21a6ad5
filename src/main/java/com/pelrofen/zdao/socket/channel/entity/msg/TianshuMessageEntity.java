package com.pelrofen.zdao.socket.channel.entity.msg;

import com.google.gson.annotations.SerializedName;
import com.google.gson.JsonObject;
import com.pelrofen.zdao.socket.channel.entity.BaseResult;

import java.io.Serializable;

/**
 * Message batch whose "data" array is bound by Gson; getData() returns null when the key is
 * missing, so callers must check before iterating.
 */
public class TianshuMessageEntity extends BaseResult {
    @SerializedName("data")
    private Data[] mData;

    public TianshuMessageEntity(int code, String message) {
        super(code, message);
    }

    public Data[] getData() {
        return mData;
    }

    public void setData(Data[] data) {
        mData = data;
    }

    /**
     * Serializable so a single entry can be put into an Intent or Bundle; the msg field must then
     * also be serializable for that to succeed.
     */
    public static final class Data implements Serializable {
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

        public String getUserId() {
            return mUserId;
        }

        public String getPeerId() {
            return mPeerId;
        }

        public long getSeqNum() {
            return mSeqNum;
        }

        public long getTime() {
            return mTime;
        }

        public long getUserReadTime() {
            return mUserReadTime;
        }

        public long getClientReadTime() {
            return mClientReadTime;
        }

        public JsonObject getMsg() {
            return mMsg;
        }

        /**
         * Any read time of zero or below counts as unread, so a missing "user_read_time" (default
         * 0) reports the entry as unread.
         */
        public boolean isUserUnRead() {
            return mUserReadTime <= 0;
        }

        @Override
        public String toString() {
            return "Data{"
                    + "mMsgid='" + mMsgid + '\''
                    + ", mUserId='" + mUserId + '\''
                    + ", mPeerId='" + mPeerId + '\''
                    + ", mSeqNum='" + mSeqNum + '\''
                    + ", mTime='" + mTime + '\''
                    + ", mUserReadTime='" + mUserReadTime + '\''
                    + ", mClientReadTime='" + mClientReadTime + '\''
                    + ", mMsg=" + mMsg
                    + '}';
        }
    }
}
