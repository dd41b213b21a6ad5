/*
 * Holds the reply to unbinding a bank card. Only the integer cancel_ret has a getter, while the
 * ChinaPay error code, a string here, and the error message have none.
 */
package com.pelrofen.zdao.socket.channel.entity.wallet;

import com.google.gson.annotations.SerializedName;
import com.pelrofen.zdao.socket.channel.entity.BaseResult;

public class UnbindCardResult extends BaseResult {

    @SerializedName(value = "data")
    public UnbindCardData data;

    public UnbindCardResult(int code, String msg) {
        super(code, msg);
    }

    public static class UnbindCardData {

        /**
         * 0 when the key is missing.
         */
        @SerializedName(value = "cancel_ret")
        private int cancelRet;
        @SerializedName(value = "chinapay_err_code")
        private String chinapayErrorCode;
        @SerializedName(value = "chinapay_err_msg")
        private String chinapayErrorMessage;

        public int getCancelRet() {
            return cancelRet;
        }
    }


}
