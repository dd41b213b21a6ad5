/*
 * Holds a pre-chat check response whose limit figures come from the "extra" key, not from "data",
 * and are mapped into ChatLimitData.
 */
package com.pelrofen.zdao.socket.channel.entity.msg;

import com.google.gson.annotations.SerializedName;
import com.pelrofen.zdao.socket.channel.entity.BaseResult;

public class CCPreChatEntity extends BaseResult {
    @SerializedName("extra")
    private ChatLimitData data;

    public CCPreChatEntity(int code, String msg) {
        super(code, msg);
    }

    /**
     * Returns null when the response has no "extra" object, so callers must check it before
     * reading the limits.
     */
    public ChatLimitData getData() {
        return data;
    }

    @Override
    public String toString() {
        // Delegates to ChatLimitData.toString, and prints "data=null" when "extra" was absent.
        return "CCPreChatEntity{" + "data=" + data + '}';
    }

    /**
     * Only currentLimit and identity have getters; the other counts appear only in toString.
     * Integer keys missing from the JSON stay at 0.
     */
    public static class ChatLimitData {
        @SerializedName("identity")
        private int identity; //身份类型

        @SerializedName("current_limit")
        private int currentLimit; //当前会话次数

        @SerializedName("upper_limit")
        private int upperLimit; //聊天上限

        @SerializedName("consumed")
        private int consumed; //已经聊天次数

        @SerializedName("utype")
        private int utype; //用户类型

        @SerializedName("contacted")
        private int contacted; //是否联系过

        public int getCurrentLimit() {
            return currentLimit;
        }

        public int getIdentity() {
            return identity;
        }

        @Override
        public String toString() {
            return "Data{" + "identity=" + identity + ", currentLimit=" + currentLimit
                    + ", upperLimit=" + upperLimit + ", consumed=" + consumed + ", utype="
                    + utype + ", contacted=" + contacted + '}';
        }
    }
}
