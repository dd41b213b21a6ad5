/*
 * Gson-mapped real-time push notice carrying a channel name and a message count. It does not
 * extend BaseResult, so it has no result code or message.
 */
package com.pelrofen.zdao.socket.channel.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Describe : 实时推送消息
 */

public class NewMessageArrived implements Serializable {
    /**
     * A static final int constant, so the compiler inlines 2100 into code that reads TYPE;
     * changing it requires recompiling that code.
     */
    public static final int TYPE = 2100;

    @SerializedName(value = "channel")
    private String mChannel;

    /**
     * Read as a long and left at 0 when the notice has no msg_num.
     */
    @SerializedName(value = "msg_num")
    private long mMsgNum;

    public String getChannel() {
        return mChannel;
    }

    public long getMsgNum() {
        return mMsgNum;
    }

    @Override
    public String toString() {
        return "NewMessageArrived{" +
                "mChannel='" + mChannel + '\'' +
                ", mMsgNum='" + mMsgNum + '\'' +
                '}';
    }
}
