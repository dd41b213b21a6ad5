/*
 * Holds the body of a new-message notice, read from JSON by Gson. The channel name comes from the
 * "channel" key and the message count from "msg_num". Nothing in the class assigns them, so an
 * absent key leaves null or 0.
 */
package com.pelrofen.zdao.socket.channel.entity.msg;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 新消息到达的消息体，TYPE 为 2100
 *
 * @getChannel 该消息体定义的信息的频道
 * @getMsgNum 该频道下的消息条数
 *
 */

public class NewMessageArrived implements Serializable {
    public final static int TYPE = 2100;


    @SerializedName("channel")
    private String mChannel;
    @SerializedName("msg_num")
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
