/*
 * Parses the reply to a password-reset request and exposes only its reset trace id.
 */
package com.pelrofen.zdao.socket.channel.entity.wallet;

import com.google.gson.annotations.SerializedName;
import com.pelrofen.zdao.socket.channel.entity.BaseResult;

public class ApplyPasswordSet extends BaseResult {
    private ApplyPasswordData data;

    public ApplyPasswordSet(int code, String msg) {
        super(code, msg);
    }

    /**
     * Returns null both when data is missing and when the trace id inside it is.
     */
    public String getTraceId() {
        return data != null ? data.getResetTraceId() : null;
    }

    private static class ApplyPasswordData {
        @SerializedName(value = "reset_trace_id")
        private String resetTraceId;

        public String getResetTraceId() {
            return resetTraceId;
        }
    }
}
