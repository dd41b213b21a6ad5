/*
 * Serializable holder of counters parsed by Gson: visitor total and new counts, company visitor
 * total and new counts, and collect, follower, following, remark and follow totals. Each getter
 * returns one int as received; nothing is summed or derived here. A key missing from the JSON
 * leaves its counter at 0.
 */
package com.pelrofen.zdao.im.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RecentDynaticEntity implements Serializable {

    @SerializedName("visitor_total_count")
    private int visitorTotalCount;
    @SerializedName("visitor_new_count")
    private int visitorNewCount;
    /**
     * Java names differ from the JSON keys here: company_visitor_total_count becomes
     * companyVisitorCount, and company_visitor_new_count becomes newCompanyVisitorCount.
     */
    @SerializedName("company_visitor_total_count")
    private int companyVisitorCount;
    @SerializedName("company_visitor_new_count")
    private int newCompanyVisitorCount;
    @SerializedName("collect_total_count")
    private int collectTotalCount;
    @SerializedName("follower_total_count")
    private int followerTotalCount;
    @SerializedName("follower_new_count")
    private int followerNewCount;
    @SerializedName("following_total_count")
    private int followingTotalCount;
    /**
     * The JSON key remark_total_count is exposed as noteTotalCount.
     */
    @SerializedName("remark_total_count")
    private int noteTotalCount;
    /**
     * follow_total_count is separate from following_total_count and follower_total_count; the
     * three are parsed independently.
     */
    @SerializedName("follow_total_count")
    private int followTotalCount;

    public int getCollectTotalCount() {
        return collectTotalCount;
    }

    public int getCompanyVisitorCount() {
        return companyVisitorCount;
    }

    public int getFollowTotalCount() {
        return followTotalCount;
    }

    public int getFollowerNewCount() {
        return followerNewCount;
    }

    public int getFollowerTotalCount() {
        return followerTotalCount;
    }

    public int getFollowingTotalCount() {
        return followingTotalCount;
    }

    public int getNewCompanyVisitorCount() {
        return newCompanyVisitorCount;
    }

    public int getNoteTotalCount() {
        return noteTotalCount;
    }

    public int getVisitorNewCount() {
        return visitorNewCount;
    }

    public int getVisitorTotalCount() {
        return visitorTotalCount;
    }
}
