/*
 * Holds the reply to a recharge. The constants name error codes that can be compared with the
 * reply, and the getters pull the order id, trade number and time out of the nested data.
 */
package com.pelrofen.zdao.socket.channel.entity.wallet;

import com.google.gson.annotations.SerializedName;
import com.pelrofen.zdao.socket.channel.entity.BaseResult;

public class RechargeResult extends BaseResult {
    public static final int ERR_SYSTEM_BUSY = 9999;
    public static final int ERR_NO_SUFFICIENT_BALANCE_IN_BANK_CARD = 2025;
    public static final int WRONG_PASSWORD_ERROR_CODE = 103;

    public RechargeResult(int status, String message) {
        super(status, message);
    }

    @SerializedName(value = "data")
    public RechargeData data;

    /**
     * These three getters dereference data without a check, so the reply must carry a data object.
     * getTime turns seconds into milliseconds, so 2 becomes 2000.
     */
    public String getOrderId() {
        return data.orderId;
    }

    public long getTime() {
        return data.time * 1000;
    }

    public String getTn() {
        return data.tn;
    }

    public static class RechargeData {
        @SerializedName(value = "tn")
        private String tn;

        /**
         * withdraw_ret and the two ChinaPay fields are public and read directly, with no getters.
         * A missing int key leaves 0.
         */
        @SerializedName(value = "withdraw_ret")
        public int withdrawRet;

        @SerializedName(value = "chinapay_err_code")
        public int chinapayErrorCode;

        @SerializedName(value = "chinapay_err_msg")
        public String chinapayErrorMessage;

        @SerializedName(value = "order_id")
        private String orderId;

        @SerializedName(value = "time")
        private long time;
    }
}
