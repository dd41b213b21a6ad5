package com.pelrofen.zdao.home.main.entity;

import com.google.gson.annotations.SerializedName;
import com.pelrofen.zdao.socket.channel.entity.BaseResult;

import java.io.Serializable;

/**
 * 描述 批量加好友请求返回结果<br/>
 */
public class AddBatchFriendResult extends BaseResult {
    /**
     * The code and msg go to BaseResult, while data and status are filled in from the JSON by
     * Gson.
     */
    public AddBatchFriendResult(int code, String msg) {
        super(code, msg);
    }

    @SerializedName("data")
    private Data data;
    @SerializedName("status")
    private String status;

    public Data getData() {
        return data;
    }

    public String getStatus() {
        return status;
    }

    /**
     * The fail and success values are kept as raw Gson JsonArray values, so the caller decides how to
     * read them.
     */
    public static class Data implements Serializable {

        @SerializedName("fail")
        private com.google.gson.JsonArray fail;
        @SerializedName("success")
        private com.google.gson.JsonArray success;

        public com.google.gson.JsonArray getFail() {
            return fail;
        }

        public com.google.gson.JsonArray getSuccess() {
            return success;
        }
    }
}
