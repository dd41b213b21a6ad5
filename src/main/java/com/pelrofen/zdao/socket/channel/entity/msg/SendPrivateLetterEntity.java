/*
 * Holds the reply to sending a private letter. The error number and message reach BaseResult
 * through the constructor, while Gson fills the public data and extra objects from the "data" and
 * "extra" keys.
 */
package com.pelrofen.zdao.socket.channel.entity.msg;

import com.google.gson.annotations.SerializedName;
import com.pelrofen.zdao.socket.channel.entity.BaseResult;

public class SendPrivateLetterEntity extends BaseResult {

    @SerializedName("data")
    public ChatData data;
    @SerializedName("extra")
    public ExtraInfo extra;

    public SendPrivateLetterEntity(int errNo, String errmsg) {
        super(errNo, errmsg);
    }

    public static class ExtraInfo {

        @SerializedName("today_limit")
        public int todayLimit;
        @SerializedName("upper_limit")
        public int upperLimit;
        /**
         * Kept as the raw string; nothing here parses it into a time or date.
         */
        @SerializedName("complaint_expire")
        public String complaintExpire;
    }

    public static class ChatData {

        @SerializedName("session_id")
        public String sessionId;

        @SerializedName("im")
        public String im;
    }
}
