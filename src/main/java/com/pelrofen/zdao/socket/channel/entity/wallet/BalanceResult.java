/*
 * Holds a wallet balance reply. The amount is parsed from a JSON number into a double, while the
 * minimum cash-out amount stays a string.
 */
package com.pelrofen.zdao.socket.channel.entity.wallet;

import com.google.gson.annotations.SerializedName;
import com.pelrofen.zdao.socket.channel.entity.BaseResult;

public class BalanceResult extends BaseResult {

    public BalanceResult(int status, String message) {
        super(status, message);
    }

    @SerializedName(value = "data")
    public BalanceData data;

    public static class BalanceData {

        /**
         * Stays 0.0 when "txnAmt" is absent, so a zero balance and a missing one look the same.
         */
        @SerializedName(value = "txnAmt")
        private double txnAmount;

        @SerializedName(value = "min_cashout_txnAmt")
        public String minCashoutTxnAmount;

        public double getTxnAmount() {
            return txnAmount;
        }
    }

}
