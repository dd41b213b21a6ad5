/*
 * Holds the verified real name, read from data.name in the reply.
 */
package com.pelrofen.zdao.socket.channel.entity.wallet;

import com.google.gson.annotations.SerializedName;
import com.pelrofen.zdao.socket.channel.entity.BaseResult;

public class VerifiedNameResult extends BaseResult {

    public VerifiedNameResult(int status, String message) {
        super(status, message);
    }

    @SerializedName(value = "data")
    public VerifiedNameData data;

    public static class VerifiedNameData {
        @SerializedName(value = "name")
        public String name;
    }

    /**
     * Needs data to be present. A reply without data ends in a NullPointerException here.
     */
    public String getName() {
        return data.name;
    }
}
