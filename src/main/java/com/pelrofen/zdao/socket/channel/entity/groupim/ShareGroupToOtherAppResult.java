/*
 * Wraps a sharing response and exposes the "share_id" nested under "data", returning null when
 * "data" or that key is missing.
 */
package com.pelrofen.zdao.socket.channel.entity.groupim;

import com.google.gson.annotations.SerializedName;
import com.pelrofen.zdao.socket.channel.entity.BaseResult;

public class ShareGroupToOtherAppResult extends BaseResult {

    @SerializedName("data")
    private ShareData mData;

    public ShareGroupToOtherAppResult(int code, String msg) {
        super(code, msg);
    }

    public String getShareId() {
        return mData != null ? mData.getShareId2() : null;
    }

    public static final class ShareData {

        @SerializedName("share_id")
        private String shareId;

        /**
         * Called by getShareId only after mData has been checked for null.
         */
        public String getShareId2() {
            return shareId;
        }
    }
}
