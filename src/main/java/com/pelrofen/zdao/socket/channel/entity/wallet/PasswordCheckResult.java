/*
 * Reads the reply to a payment-password check. isCorrect is true only when data exists and
 * "verify_ret" is "1", and getAccessToken returns the token or null.
 */
package com.pelrofen.zdao.socket.channel.entity.wallet;

import com.google.gson.annotations.SerializedName;
import com.pelrofen.zdao.socket.channel.entity.BaseResult;
import com.pelrofen.zdao.util.CommonUtils;

public class PasswordCheckResult extends BaseResult {
    @SerializedName(value = "data")
    private PasswordCheckData data;

    public PasswordCheckResult(int code, String msg) {
        super(code, msg);
    }

    public String getAccessToken() {
        return data != null ? data.getAccessToken() : null;
    }

    /**
     * A missing data object gives false here and null from getAccessToken, not an exception.
     * verifyRet is read directly because an outer class can access a nested class's private field.
     */
    public boolean isCorrect() {
        return data != null && CommonUtils.isEqual(data.verifyRet, "1");
    }

    public static class PasswordCheckData {

        @SerializedName(value = "verify_ret")
        private String verifyRet;

        @SerializedName(value = "access_token")
        private String accessToken;

        public String getAccessToken() {
            return accessToken;
        }
    }
}
