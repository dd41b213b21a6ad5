/*
 * Holds the reply to a withdrawal. orderId is a public field, while withdraw_ret and the ChinaPay
 * message are read through getters.
 */
package com.pelrofen.zdao.socket.channel.entity.wallet;

import com.google.gson.annotations.SerializedName;
import com.pelrofen.zdao.socket.channel.entity.BaseResult;

public class WithdrawResult extends BaseResult {

    public WithdrawResult(int status, String message) {
        super(status, message);
    }

    @SerializedName(value = "data")
    public WithdrawData data;

    public static class WithdrawData {
        @SerializedName(value = "order_id")
        public String orderId;

        @SerializedName(value = "withdraw_ret")
        private int withdrawRet;

        /**
         * Parsed as a string here, as in UnbindCardResult, but as an int in RechargeResult and
         * ApplyBindBankCardResult. It has no getter.
         */
        @SerializedName(value = "chinapay_err_code")
        private String chinapayErrorCode;

        @SerializedName(value = "chinapay_err_msg")
        private String chinapayErrorMessage;

        public String getChinapayErrorMessage() {
            return chinapayErrorMessage;
        }

        public int getWithdrawRet() {
            return withdrawRet;
        }
    }
}
