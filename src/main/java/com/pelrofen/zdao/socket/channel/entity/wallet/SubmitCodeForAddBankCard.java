/*
 * Carries the reply to submitting a verification code while adding a bank card. Its data exposes
 * the binding result, the binding id and the ChinaPay error details as public fields.
 */
package com.pelrofen.zdao.socket.channel.entity.wallet;

import com.google.gson.annotations.SerializedName;
import com.pelrofen.zdao.socket.channel.entity.BaseResult;

public class SubmitCodeForAddBankCard extends BaseResult {
    @SerializedName(value = "data")
    public SubmitCodeData data;

    public SubmitCodeForAddBankCard(int code, String msg) {
        super(code, msg);
    }

    public static class SubmitCodeData {
        /**
         * Integer codes default to 0 and strings to null when their keys are missing.
         */
        @SerializedName(value = "band_ret")
        public int bandRet;
        @SerializedName(value = "binding_id")
        public String bindingId;
        @SerializedName(value = "chinapay_err_code")
        public int chinapayErrorCode;
        @SerializedName(value = "chinapay_err_msg")
        public String chinapayErrorMessage;
    }
}
