/*
 * Wraps the server reply to an ownership application: Gson fills "data", whose applicate_result
 * code 1 means success and 0 means failure because the group already has an owner.
 */
package com.pelrofen.zdao.im.group.entity;

import com.google.gson.annotations.SerializedName;
import com.pelrofen.zdao.socket.channel.entity.BaseResult;

public class ApplyOwnerData extends BaseResult {
    @SerializedName("data")
    public ApplyResult data;

    /**
     * Instantiates a new Base result.
     *
     * @param code    the code
     * @param message the message
     */
    public ApplyOwnerData(int code, String message) {
        super(code, message);
    }

    /**
     * Both checks return false when data is null or the code is anything else, such as 2.
     */
    public boolean success() {
        return data != null && data.applicateResult == 1;
    }

    public boolean failedForHasOwner() {
        return data != null && data.applicateResult == 0;
    }

    public static class ApplyResult {
        @SerializedName("applicate_result")
        public int applicateResult;
    }
}
