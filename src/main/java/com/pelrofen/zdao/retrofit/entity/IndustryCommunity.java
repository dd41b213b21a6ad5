/*
 * Carries one community entry as Gson reads it from a JSON object: id, name, logo, member count
 * and visit count, each filled from the key in its @SerializedName. Every field has a getter and a
 * setter, so code can change an entry after parsing.
 */
package com.pelrofen.zdao.retrofit.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class IndustryCommunity implements Serializable {
    @SerializedName(value = "community_id")
    private String mCommunityId;
    @SerializedName(value = "community_name")
    private String mCommunityName;
    @SerializedName(value = "community_logo")
    private String mCommunityLogo;
    /**
     * Counts are ints: a missing key leaves 0, and Gson's parse fails if the JSON value is not
     * numeric or does not fit an int.
     */
    @SerializedName(value = "member_num")
    private int mMemberNum;
    @SerializedName(value = "visit_num")
    private int mVisitNum;

    public String getCommunityId() {
        return mCommunityId;
    }

    public void setCommunityId(String communityId) {
        mCommunityId = communityId;
    }

    public String getCommunityName() {
        return mCommunityName;
    }

    public void setCommunityName(String communityName) {
        mCommunityName = communityName;
    }

    public String getCommunityLogo() {
        return mCommunityLogo;
    }

    public void setCommunityLogo(String communityLogo) {
        mCommunityLogo = communityLogo;
    }

    public int getMemberNum() {
        return mMemberNum;
    }

    public void setMemberNum(int memberNum) {
        mMemberNum = memberNum;
    }

    public int getVisitNum() {
        return mVisitNum;
    }

    public void setVisitNum(int visitNum) {
        mVisitNum = visitNum;
    }

    @Override
    public String toString() {
        // Strings are quoted and the two counts are not, so for example a missing logo shows as
        // mCommunityLogo='null' only if it was set to the text null, and as mCommunityLogo=null
        // otherwise.
        return "IndustryCommunity{" +
                "mCommunityId='" + mCommunityId + '\'' +
                ", mCommunityName='" + mCommunityName + '\'' +
                ", mCommunityLogo='" + mCommunityLogo + '\'' +
                ", mMemberNum=" + mMemberNum +
                ", mVisitNum=" + mVisitNum +
                '}';
    }
}
