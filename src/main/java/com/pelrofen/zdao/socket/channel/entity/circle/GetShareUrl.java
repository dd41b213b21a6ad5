/*
 * Gson model whose data object carries one share url, which getShareUrl unwraps.
 */
package com.pelrofen.zdao.socket.channel.entity.circle;

import com.google.gson.annotations.SerializedName;
import com.pelrofen.zdao.socket.channel.entity.BaseResult;

public class GetShareUrl extends BaseResult {

    public GetShareUrl(int ret, String err) {
        super(ret, err);
    }

    @SerializedName(value = "data")
    public ShareUrlData data;

    /**
     * Returns null when the data object is absent, rather than throwing.
     */
    public String getShareUrl() {
        return data != null ? data.url : null;
    }

    public static class ShareUrlData {
        @SerializedName(value = "url")
        public String url;
    }
}
