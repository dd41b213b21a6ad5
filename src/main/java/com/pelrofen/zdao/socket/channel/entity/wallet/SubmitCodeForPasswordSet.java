/*
 * Checks the reply to submitting a phone code while setting a password. It maps the integer
 * "auth_ret" to correct (1), wrong (2) and overdue (3), and exposes the phone-code token.
 */
package com.pelrofen.zdao.socket.channel.entity.wallet;

import com.google.gson.annotations.SerializedName;
import com.pelrofen.zdao.socket.channel.entity.BaseResult;

public class SubmitCodeForPasswordSet extends BaseResult {
    @SerializedName(value = "data")
    private PasswordSetCodeData data;

    public SubmitCodeForPasswordSet(int code, String msg) {
        super(code, msg);
    }

    public String getPhoneCodeToken() {
        return data != null ? data.getPhoneCodeToken() : null;
    }

    /**
     * Unlike getPhoneCodeToken, these three checks read data without a null test, so the reply
     * must have carried data. An authRet of 0, or any value other than 1 to 3, makes all three
     * false.
     */
    public boolean isCorrectCode() {
        return data.authRet == 1;
    }

    public boolean isOverDueCode() {
        return data.authRet == 3;
    }

    public boolean isWrongCode() {
        return data.authRet == 2;
    }

    private static class PasswordSetCodeData {
        @SerializedName(value = "auth_ret")
        private int authRet;

        @SerializedName(value = "phonecode_token")
        private String phoneCodeToken;

        public String getPhoneCodeToken() {
            return phoneCodeToken;
        }
    }
}
