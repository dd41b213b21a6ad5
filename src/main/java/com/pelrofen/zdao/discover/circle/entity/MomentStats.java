/*
 * Gson-mapped counters and detail lists for a moment's comments, likes and shares, with local
 * changes to the like count.
 */
package com.pelrofen.zdao.discover.circle.entity;

import com.google.gson.annotations.SerializedName;
import com.pelrofen.zdao.db.entity.CircleComment;

import java.util.List;

/**
 * 转发,喜欢,评论的统计
 *
 */
public class MomentStats {
    /*评论*/
    @SerializedName("comment_count")
    int commentCount;
    @SerializedName("comment_detail")
    List<CircleComment> commentDetails;
    /*喜爱*/
    @SerializedName("like_count")
    int likeCount;
    @SerializedName("like_detail")
    List<CircleComment> likeDetails;
    /*转发*/
    @SerializedName("share_count")
    int shareCount;

    /**
     * Changes only likeCount, not likeDetails. Starting from 0 with 3 like entries, the reported
     * count goes from 3 to 1.
     */
    public void increaseLikeCount() {
        likeCount++;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public List<CircleComment> getCommentDetails() {
        return commentDetails;
    }

    public int getLikeCount() {
        // Falls back to the detail list when the stored count is 0 or less: like_count 0 with 3
        // entries returns 3, and with no list it returns 0.
        if (likeCount > 0) {
            return likeCount;
        } else {
            return likeDetails != null ? likeDetails.size() : 0;
        }
    }

    public List<CircleComment> getLikeDetails() {
        return likeDetails;
    }

    public int getShareCount() {
        return shareCount;
    }

    public void decreaseLikeCount() {
        // Never goes below 0: from 0 it stays 0, and from 4 it becomes 3.
        likeCount = likeCount - 1 >= 0 ? likeCount - 1 : 0;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public void setCommentDetails(List<CircleComment> commentDetails) {
        this.commentDetails = commentDetails;
    }

    public void setLikeDetails(List<CircleComment> likeDetails) {
        this.likeDetails = likeDetails;
    }
}
