package com.pelrofen.zdao.retrofit.entity;

import com.google.gson.a.c;

import java.io.Serializable;

/**
 * Unlike the other entities shown, this one has public setters, so instances can be changed after
 * they are built.
 */
public class IndustryCommunity implements Serializable {
    @c(a = "community_id")
    private String mCommunityId;
    @c(a = "community_name")
    private String mCommunityName;
    @c(a = "community_logo")
    private String mCommunityLogo;
    @c(a = "member_num")
    private int mMemberNum;
    @c(a = "visit_num")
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

    /**
     * No range check is applied, so a negative count is stored as given.
     */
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
        return "IndustryCommunity{" +
                "mCommunityId='" + mCommunityId + '\'' +
                ", mCommunityName='" + mCommunityName + '\'' +
                ", mCommunityLogo='" + mCommunityLogo + '\'' +
                ", mMemberNum=" + mMemberNum +
                ", mVisitNum=" + mVisitNum +
                '}';
    }
}
