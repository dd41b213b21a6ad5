/*
 * Gson model for a token response. Besides BaseResult's result code and text, it carries the
 * netoken string, a title, content text and two long time values. toString prints all five of its
 * own fields.
 */
package com.pelrofen.zdao.im.entity;

import com.google.gson.annotations.SerializedName;
import com.pelrofen.zdao.socket.channel.entity.BaseResult;

public class IMTokenData extends BaseResult {

    @SerializedName("netoken")
    private String netToken;
    @SerializedName("title")
    private String title;
    @SerializedName("content")
    private String content;
    /**
     * timestamp and expire_time are kept as raw longs with no unit conversion here, so callers
     * must know the server's unit.
     */
    @SerializedName("timestamp")
    private long timeStamp;
    @SerializedName("expire_time")
    private long expireTime;

    public IMTokenData(int result, String message) {
        super(result, message);
    }

    public String getContent() {
        return content;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public String getNetToken() {
        return netToken;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Omits the inherited result and message; only this class's fields appear.
     */
    @Override
    public String toString() {
        return "IMTokenData{" +
                "netToken='" + netToken + '\'' +
                ", title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", timeStamp=" + timeStamp +
                ", expireTime=" + expireTime +
                '}';
    }
}
