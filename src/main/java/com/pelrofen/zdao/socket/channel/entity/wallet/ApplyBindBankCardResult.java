/*
 * Carries the reply to a bank-card binding request. Gson fills BindBankCardData from "data" with a
 * trade number, a binding id, an integer result code and a ChinaPay error code and message.
 * Callers reach the nested object either through getData or through the public field, and both
 * give the same reference.
 */
package com.pelrofen.zdao.socket.channel.entity.wallet;

import com.google.gson.annotations.SerializedName;
import com.pelrofen.zdao.socket.channel.entity.BaseResult;

public class ApplyBindBankCardResult extends BaseResult {
    @SerializedName(value = "data")
    public BindBankCardData data;

    public ApplyBindBankCardResult(int code, String msg) {
        super(code, msg);
    }

    public BindBankCardData getData() {
        return data;
    }

    public static class BindBankCardData {

        @SerializedName(value = "tn")
        private String tradeNumber;
        @SerializedName(value = "binding_id")
        private String bindingId;
        /**
         * Read directly from the public field, since it has no getter. Its values are not
         * interpreted here, and a missing key leaves 0.
         */
        @SerializedName(value = "band_ret")
        public int bandResult;

        @SerializedName(value = "chinapay_err_code")
        public int chinapayErrorCode;

        @SerializedName(value = "chinapay_err_msg")
        private String chinapayErrorMessage;

        public String getBindingId() {
            return bindingId;
        }

        public String getChinapayErrorMessage() {
            return chinapayErrorMessage;
        }

        public String getTradeNumber() {
            return tradeNumber;
        }
    }
}
