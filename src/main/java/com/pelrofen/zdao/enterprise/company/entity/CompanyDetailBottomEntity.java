/*
 * Carries the counters and per-user flags for a company detail view, read by Gson from the like,
 * collect, follow, monitor and remark keys. The is* fields are ints kept as sent, not booleans.
 * Every field has a setter, so callers can change a count or flag after parsing without parsing
 * again. toString prints all seven values.
 */
package com.pelrofen.zdao.enterprise.company.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CompanyDetailBottomEntity implements Serializable {
    @SerializedName("like_count")
    private int likeCount;
    /**
     * Int flag from is_like. No method here turns it into a boolean, so callers compare the raw
     * value.
     */
    @SerializedName("is_like")
    private int isLike;
    @SerializedName("collect_count")
    private int collectCount;
    @SerializedName("is_collect")
    private int isCollect;
    @SerializedName("follow_count")
    private int followCount;
    @SerializedName("is_monitor")
    private int isMonitor;
    @SerializedName("remark_count")
    private int remarkCount;

    public int getCollectCount() {
        return collectCount;
    }

    public int getFollowCount() {
        return followCount;
    }

    public int getIsCollect() {
        return isCollect;
    }

    public int getIsLike() {
        return isLike;
    }

    public int getIsMonitor() {
        return isMonitor;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public int getRemarkCount() {
        return remarkCount;
    }

    /**
     * Setters only assign. No count is bounded or kept in step with its matching flag, so a caller
     * that toggles a flag must adjust the count itself.
     */
    public void setCollectCount(int collectCount) {
        this.collectCount = collectCount;
    }

    public void setFollowCount(int followCount) {
        this.followCount = followCount;
    }

    public void setIsCollect(int isCollect) {
        this.isCollect = isCollect;
    }

    public void setIsLike(int isLike) {
        this.isLike = isLike;
    }

    public void setIsMonitor(int isMonitor) {
        this.isMonitor = isMonitor;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public void setRemarkCount(int remarkCount) {
        this.remarkCount = remarkCount;
    }

    @Override
    public String toString() {
        return "CompanyDetailBottomEntity{" +
                "likeCount=" + likeCount +
                ", isLike=" + isLike +
                ", collectCount=" + collectCount +
                ", isCollect=" + isCollect +
                ", followCount=" + followCount +
                ", isMonitor=" + isMonitor +
                ", remarkCount=" + remarkCount +
                '}';
    }
}
