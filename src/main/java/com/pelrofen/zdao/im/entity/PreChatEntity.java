/*
 * Gson model for a pre-chat response with two top-level objects. "data" carries chat_type,
 * to_consume and an extra_info object with vip, IM status and residue values. "extra" carries a
 * message, a complaint expiry time, an upper limit and a daily limit.
 */
package com.pelrofen.zdao.im.entity;

import com.google.gson.annotations.SerializedName;
import com.pelrofen.zdao.socket.channel.entity.BaseResult;

public class PreChatEntity extends BaseResult {
    @SerializedName("data")
    private PreChatData data;
    @SerializedName("extra")
    private PreChatExtra extra;

    public PreChatEntity(int result, String message) {
        super(result, message);
    }

    public PreChatData getData() {
        return data;
    }

    public PreChatExtra getExtra() {
        return extra;
    }


    public static class PreChatData {
        @SerializedName("chat_type")
        private int chatType;
        @SerializedName("to_consume")
        private int toConsume;
        @SerializedName("extra_info")
        private PreChatExtraInfo extraInfo;
    }

    public static class PreChatExtraInfo {
        @SerializedName("vip_flag")
        private int vipFlag;
        @SerializedName("im_status")
        private int imStatus;
        /**
         * Both residue values are Strings, so Gson stores them as text whether the JSON sends a
         * string or a number.
         */
        @SerializedName("residue")
        private String residue;
        @SerializedName("whole_residue")
        private String wholeResidue;

    }

    public static class PreChatExtra {

        @SerializedName("msg")
        private String msg;
        /**
         * Raw long from JSON; no unit conversion happens here.
         */
        @SerializedName("complaint_expire")
        private long complaintExpire;
        @SerializedName("upper_limit")
        private int upperLimit;
        @SerializedName("today_limit")
        private int todayLimit;

    }
}
