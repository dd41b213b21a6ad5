/*
 * Gson model of a JSON envelope whose "msg" object carries a time stamp, a msg_type string and a
 * "data" object read as a read receipt. A missing "msg" or "data" key makes that getter return
 * null, so each level should be checked before calling getData or getReader on it.
 */
package com.pelrofen.zdao.socket.channel.entity.msg;

import com.google.gson.annotations.SerializedName;

public class AppMsg {
    @SerializedName("msg")
    private MsgBody msg;
    @SerializedName("app_version")
    private String appVersion;

    public MsgBody getMsg() {
        return this.msg;
    }

    public static class MsgBody {
        @SerializedName("time_stamp")
        private long timeStamp;
        @SerializedName("msg_type")
        private String msgType;
        /**
         * Every "data" object is parsed into MsgReadReceipt whatever msg_type says, and JSON keys
         * that the receipt has no field for are ignored.
         */
        @SerializedName("data")
        private MsgReadReceipt data;

        public MsgReadReceipt getData() {
            return data;
        }

        public String getMsgType() {
            return this.msgType;
        }
    }

    public static class MsgReadReceipt {
        @SerializedName("msg_id")
        private String msgId;
        @SerializedName("reader")
        private String reader;
        @SerializedName("create_time")
        private long createTime;

        public String getReader() {
            return reader;
        }
    }
}
