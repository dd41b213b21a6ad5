/*
 * Wraps a response whose coin and invitee values can arrive under either the "data" key or the
 * "extra" key. Each getter reads "data" first and falls back to "extra" only when "data" is
 * absent.
 */
package com.pelrofen.zdao.socket.channel.entity.groupim;

import com.google.gson.annotations.SerializedName;
import com.pelrofen.zdao.socket.channel.entity.BaseResult;

public class CaculateCoinsResult extends BaseResult {

    @SerializedName("data")
    private CoinsData mData;

    @SerializedName("extra")
    private CoinsExtra extra;

    public CaculateCoinsResult(int code, String msg) {
        super(code, msg);
    }

    /**
     * Returns the "data" value even when it is null, so a present "data" object with no "gcoins"
     * hides any value under "extra".
     */
    public String getCoins() {
        if (mData != null) {
            return mData.gcoins;
        } else if (extra != null) {
            return extra.gcoins;
        }
        return null;
    }

    public String getCount() {
        if (mData != null) {
            return mData.inviteeCount;
        } else if (extra != null) {
            return extra.inviteeCount;
        }

        return null;
    }

    /**
     * Only "data" carries an invite id, so this returns null whenever "data" is missing.
     */
    public String getInviteId() {
        if (mData != null) {
            return mData.inviteId;
        }

        return null;
    }


    public static final class CoinsData {

        @SerializedName("invitee_cnt")
        private String inviteeCount;

        @SerializedName("gcoins")
        private String gcoins;

        @SerializedName("invite_id")
        private String inviteId;

    }

    public static final class CoinsExtra {
        @SerializedName("invitee_cnt")
        private String inviteeCount;

        @SerializedName("gcoins")
        private String gcoins;
    }
}
