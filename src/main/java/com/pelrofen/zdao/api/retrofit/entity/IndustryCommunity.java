/*
 * Carries one community entry parsed by Gson, with value-based equals and hashCode over all five
 * fields and a setter for each of them.
 */
package com.pelrofen.zdao.api.retrofit.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One community in a list. hashCode uses the same fields as equals, so instances that are equal
 * fall into the same bucket of a HashSet or HashMap.
 */
public class IndustryCommunity implements Serializable {

    @SerializedName("community_name")
    private String mCommunityName;

    @SerializedName("community_logo")
    private String mCommunityLogo;

    @SerializedName("community_id")
    private String mCommunityId;

    @SerializedName("member_num")
    private int mMemberNum;

    @SerializedName("visit_num")
    private int mVisitNum;

    /**
     * Two instances are equal when both ints match and each string is equal or null on both sides;
     * because the check uses instanceof rather than getClass, an instance of a subclass can
     * compare equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof IndustryCommunity)) {
            return false;
        }

        IndustryCommunity user = (IndustryCommunity) o;

        // The int comparisons come first, so a mismatch in either count returns before any
        // String.equals call is made.
        if (mMemberNum != user.mMemberNum) {
            return false;
        }
        if (mVisitNum != user.mVisitNum) {
            return false;
        }
        if (mCommunityId != null ? !mCommunityId.equals(user.mCommunityId) : user.mCommunityId != null) {
            return false;
        }
        if (mCommunityName != null ? !mCommunityName.equals(user.mCommunityName) : user.mCommunityName != null) {
            return false;
        }
        return mCommunityLogo != null ? mCommunityLogo.equals(user.mCommunityLogo) : user.mCommunityLogo == null;
    }

    @Override
    public int hashCode() {
        // Folds the fields in with the multiplier 31, counting a null string as 0; for example,
        // with all strings null, member count 2 and visit count 3, the steps give 0, 0, 0, then
        // 31*0+2 = 2, then 31*2+3 = 65.
        int result = mCommunityName != null ? mCommunityName.hashCode() : 0;
        result = 31 * result + (mCommunityLogo != null ? mCommunityLogo.hashCode() : 0);
        result = 31 * result + (mCommunityId != null ? mCommunityId.hashCode() : 0);
        result = 31 * result + mMemberNum;
        result = 31 * result + mVisitNum;
        return result;
    }

    public String getCommunityId() {
        return mCommunityId;
    }

    public String getCommunityLogo() {
        return mCommunityLogo;
    }

    public String getCommunityName() {
        return mCommunityName;
    }

    public int getMemberNum() {
        return mMemberNum;
    }

    public int getVisitNum() {
        return mVisitNum;
    }

    /**
     * Every setter changes a field that equals and hashCode read, so an instance must not be
     * changed while it sits in a HashSet or serves as a HashMap key, or later lookups will miss
     * it.
     */
    public void setCommunityId(String communityId) {
        mCommunityId = communityId;
    }

    public void setCommunityLogo(String communityLogo) {
        mCommunityLogo = communityLogo;
    }

    public void setCommunityName(String communityName) {
        mCommunityName = communityName;
    }

    public void setMemberNum(int memberNum) {
        mMemberNum = memberNum;
    }

    public void setVisitNum(int visitNum) {
        mVisitNum = visitNum;
    }

    @Override
    public String toString() {
        return "IndustryCommunity{" + "mCommunityId='" + mCommunityId + '\'' + ", mCommunityName='" + mCommunityName
            + '\'' + ", mCommunityLogo='" + mCommunityLogo + '\'' + ", mMemberNum=" + mMemberNum + ", mVisitNum="
            + mVisitNum + '}';
    }
}
