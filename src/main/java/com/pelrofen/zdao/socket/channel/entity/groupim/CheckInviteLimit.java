/*
 * Holds an invite-limit response and exposes its two counts, reporting 0 for both when the "data"
 * object is absent.
 */
package com.pelrofen.zdao.socket.channel.entity.groupim;

import com.google.gson.annotations.SerializedName;
import com.pelrofen.zdao.socket.channel.entity.BaseResult;

public class CheckInviteLimit extends BaseResult {

    @SerializedName("data")
    public InviteLimitData data;

    public CheckInviteLimit(int code, String msg) {
        super(code, msg);
    }

    public int getApplyCount() {
        return data != null ? data.applyCount : 0;
    }

    public int getRemainCount() {
        return data != null ? data.remainCount : 0;
    }

    /**
     * Missing keys leave these fields at 0, so a zero count can mean either a real zero or a key
     * that was not sent.
     */
    public static class InviteLimitData {

        @SerializedName("apply_num")
        int applyCount;

        @SerializedName("remain_count")
        int remainCount;

    }
}
