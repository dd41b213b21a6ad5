/*
 * Wraps an ID-card verification reply. Its certifStatus can be compared with the three constants:
 * 1 verifying, 2 failed, 3 successful.
 */
package com.pelrofen.zdao.socket.channel.entity.wallet;

import com.google.gson.annotations.SerializedName;
import com.pelrofen.zdao.socket.channel.entity.BaseResult;

public class VerifyIdCardResult extends BaseResult {
    public static final int VERIFY_ID_CARD_RESULT_VERIFYING = 1;
    public static final int VERIFY_ID_CARD_RESULT_FAILED = 2;
    public static final int VERIFY_ID_CARD_RESULT_SUCCESSFUL = 3;

    public VerifyIdCardResult(int status, String message) {
        super(status, message);
    }

    @SerializedName(value = "data")
    public VerifyIdCardData data;

    public static class VerifyIdCardData {
        /**
         * A missing key leaves 0, which matches none of the three constants.
         */
        @SerializedName(value = "certif_status")
        public int certifStatus;
    }
}
