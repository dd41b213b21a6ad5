/*
 * Gson model for comment details nested two levels deep: data, then comment, then comment_detail,
 * which is a list of CircleComment rows.
 */
package com.pelrofen.zdao.socket.channel.entity.circle;

import com.google.gson.annotations.SerializedName;
import com.pelrofen.zdao.db.entity.CircleComment;
import com.pelrofen.zdao.socket.channel.entity.BaseResult;

import java.util.List;

public class CircleCommentList extends BaseResult {

    public CircleCommentList(int ret, String err) {
        super(ret, err);
    }

    @SerializedName(value = "data")
    private CommentListData data;

    /**
     * Walks both wrapper levels and returns null, not an empty list, when data or comment is
     * missing.
     */
    public List<CircleComment> getCommentDetails() {
        if (data == null || data.comment == null) return null;
        return data.comment.commentDetail;
    }

    public static class CommentListData {
        private static class CommentWrapper {
            @SerializedName(value = "comment_detail")
            private List<CircleComment> commentDetail;
        }

        @SerializedName(value = "comment")
        private CommentWrapper comment;
    }


}
