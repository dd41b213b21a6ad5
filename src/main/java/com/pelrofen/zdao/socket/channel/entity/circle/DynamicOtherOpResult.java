/*
 * Gson model whose data object carries a single comment_id, which getCommentId unwraps.
 */
package com.pelrofen.zdao.socket.channel.entity.circle;

import com.google.gson.annotations.SerializedName;
import com.pelrofen.zdao.socket.channel.entity.BaseResult;

public class DynamicOtherOpResult extends BaseResult {

    public DynamicOtherOpResult(int ret, String err) {
        super(ret, err);
    }

    @SerializedName(value = "data")
    public CommentIdData data;

    /**
     * Null when data is missing, and also when data exists but has no comment_id.
     */
    public String getCommentId() {
        return data != null ? data.commentId : null;
    }

    public static class CommentIdData {
        @SerializedName(value = "comment_id")
        public String commentId;
    }
}
