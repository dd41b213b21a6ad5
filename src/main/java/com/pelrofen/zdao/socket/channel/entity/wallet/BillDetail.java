/*
 * Models the detail reply for one bill and turns its raw fields into a millisecond time and four
 * status checks.
 */
package com.pelrofen.zdao.socket.channel.entity.wallet;

import com.google.gson.annotations.SerializedName;
import com.pelrofen.zdao.socket.channel.entity.BaseResult;

public class BillDetail extends BaseResult {
    @SerializedName(value = "data")
    public BillDetailData data;

    public BillDetail(int statusCode, String message) {
        super(statusCode, message);
    }

    public static class BillDetailData {
        @SerializedName(value = "time")
        private long time;

        @SerializedName(value = "trade_status")
        private int tradeStatus;

        private BillDetailData() {}
    }

    /**
     * Scales seconds to milliseconds in long arithmetic, so 1500 becomes 1500000. It dereferences
     * data, so the reply must carry it.
     */
    public long getTimeMillis() {
        return data.time * 1000;
    }

    /**
     * Each status check compares tradeStatus with one fixed code: 1002 failed, 1006 in process,
     * 1004 repealed, 1005 successful. Any other value, including a missing one that defaults to 0,
     * makes all four return false.
     */
    public boolean isFailed() {
        return data.tradeStatus == 1002;
    }

    public boolean isInProcess() {
        return data.tradeStatus == 1006;
    }

    public boolean isRepealed() {
        return data.tradeStatus == 1004;
    }

    public boolean isSuccessful() {
        return data.tradeStatus == 1005;
    }
}
