/*
 * Interprets the reply to setting a payment password. It maps the string "auth_ret" to success
 * ("1"), wrong code ("2"), expired code ("3") and duplicate password ("4").
 */
package com.pelrofen.zdao.socket.channel.entity.wallet;

import com.google.gson.annotations.SerializedName;
import com.pelrofen.zdao.socket.channel.entity.BaseResult;
import com.pelrofen.zdao.util.CommonUtils;

public class SubmitPasswordSet extends BaseResult {
    private SubmitPasswordData data;

    public SubmitPasswordSet(int code, String msg) {
        super(code, msg);
    }

    public boolean authCodeExpired() {
        return data != null && CommonUtils.isEqual(data.getAuthRet(), "3");
    }

    public boolean authCodeWrong() {
        return data != null && CommonUtils.isEqual(data.getAuthRet(), "2");
    }

    public boolean hasSuccess() {
        return data != null && CommonUtils.isEqual(data.getAuthRet(), "1");
    }

    public boolean passwordDuplicate() {
        return data != null && CommonUtils.isEqual(data.getAuthRet(), "4");
    }

    private static class SubmitPasswordData {
        @SerializedName(value = "auth_ret")
        private String authRet;

        String getAuthRet() {
            return authRet;
        }
    }
}
