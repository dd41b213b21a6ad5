/*
 * Wraps the reply to a password query and exposes its raw integer "query_ret" through getQueryRet.
 * Nothing here interprets the value.
 */
package com.pelrofen.zdao.socket.channel.entity.wallet;

import com.google.gson.annotations.SerializedName;
import com.pelrofen.zdao.socket.channel.entity.BaseResult;

public class PasswordQueryResult extends BaseResult {
    @SerializedName(value = "data")
    public PasswordQueryData data;

    public PasswordQueryResult(int code, String msg) {
        super(code, msg);
    }

    public static class PasswordQueryData {
        /**
         * Stays 0 when the key is missing.
         */
        @SerializedName(value = "query_ret")
        private int queryRet;

        public int getQueryRet() {
            return queryRet;
        }
    }
}
