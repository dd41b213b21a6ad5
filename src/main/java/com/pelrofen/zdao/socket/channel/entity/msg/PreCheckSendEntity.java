/*
 * Keeps the "extra" object of a response as raw JSON under the name data; getData returns null
 * when "extra" is absent.
 */
package com.pelrofen.zdao.socket.channel.entity.msg;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.pelrofen.zdao.socket.channel.entity.BaseResult;

public class PreCheckSendEntity extends BaseResult {

    public PreCheckSendEntity(int code, String msg) {
        super(code, msg);
    }

    @SerializedName("extra")
    private JsonObject data;

    public JsonObject getData() {
        return data;
    }
}
