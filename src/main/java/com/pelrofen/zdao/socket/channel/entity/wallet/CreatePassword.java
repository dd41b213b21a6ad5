/*
 * Reads the reply to creating a payment password. It turns the "create_ret" string into outcome
 * checks and exposes an access token.
 */
package com.pelrofen.zdao.socket.channel.entity.wallet;

import com.google.gson.annotations.SerializedName;
import com.pelrofen.zdao.socket.channel.entity.BaseResult;
import com.pelrofen.zdao.util.CommonUtils;

public class CreatePassword extends BaseResult {
    @SerializedName(value = "data")
    private CreatePasswordData data;

    public CreatePassword(int code, String msg) {
        super(code, msg);
    }

    /**
     * Unlike the two checks below, this reads data without a null test. Call it only after
     * hasCreateSuccess has returned true, which implies data is present.
     */
    public String getAccessToken() {
        return data.accessToken;
    }

    /**
     * Both checks give false when data is missing. "1" means created and "2" means already set,
     * and any other value makes both false.
     */
    public boolean hasCreateSuccess() {
        return data != null ? data.isCreated() : false;
    }

    public boolean hasPasswordAlready() {
        return data != null ? data.isAlreadySet() : false;
    }

    private static class CreatePasswordData {
        @SerializedName(value = "create_ret")
        private String createRet;

        @SerializedName(value = "access_token")
        private String accessToken;

        public boolean isCreated() {
            return CommonUtils.isEqual(createRet, "1");
        }

        public boolean isAlreadySet() {
            return CommonUtils.isEqual(createRet, "2");
        }
    }
}
