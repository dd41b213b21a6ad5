/*
 * Gson model for messages under review: the JSON "data" object becomes an AuditingData holding the
 * server time and a list of Message items, while BaseResult keeps the result code and text.
 */
package com.pelrofen.zdao.im.entity;

import com.google.gson.annotations.SerializedName;
import com.pelrofen.zdao.socket.channel.entity.BaseResult;

import java.util.List;

/**
 * 审核中消息
 */
public class AuditingMessage extends BaseResult {

    @SerializedName("data")
    private AuditingData data;

    /**
     * When built through this constructor, data stays null; only deserialization sets it.
     */
    public AuditingMessage(int result, String message) {
        super(result, message);
    }

    public AuditingData getData() {
        return data;
    }

    public static class AuditingData {
        @SerializedName("server_tm")
        private long serverTime;
        @SerializedName("list")
        private List<Message> messageList;
    }
}
