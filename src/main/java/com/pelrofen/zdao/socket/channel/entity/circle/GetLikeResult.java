/*
 * Gson model for a like operation: ret and err from BaseResult, plus a data object parsed from
 * comment_id and an integer like_flag.
 */
package com.pelrofen.zdao.socket.channel.entity.circle;

import com.google.gson.annotations.SerializedName;
import com.pelrofen.zdao.socket.channel.entity.BaseResult;

public class GetLikeResult extends BaseResult {

    public GetLikeResult(int ret, String err) {
        super(ret, err);
    }

    @SerializedName(value = "data")
    public LikeData data;

    public static class LikeData {
        @SerializedName(value = "comment_id")
        private String commentId;

        @SerializedName(value = "like_flag")
        private int likeFlag;
    }
}
