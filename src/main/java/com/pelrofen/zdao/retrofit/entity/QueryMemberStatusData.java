/*
 * Holds the result of a membership status query: an integer status, an apply time and four
 * strings, all filled by Gson. The STATUS_ constants give names to the status values 0 through 5.
 * Two instances compare equal when all six parsed fields match, and toString prints all six fields
 * for logging.
 */
package com.pelrofen.zdao.retrofit.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class QueryMemberStatusData implements Serializable {

    /**
     * The six constants cover 0 through 5. A status outside that range still parses into mStatus,
     * because nothing here checks it against the constants.
     */
    public final static int STATUS_NOT_VERIFIED = 0;

    public final static int STATUS_VERIFING_1 = 1;

    public final static int STATUS_VERIFIED = 2;

    public final static int STATUS_VERIFING_3 = 3;

    public final static int STATUS_VERIFY_FAIL = 4;

    public final static int STATUS_VERIFING_5 = 5;

    @SerializedName("status")
    private int mStatus;

    /**
     * Stored as a long, so a numeric value of any size that fits is read without overflow. A
     * missing key gives 0.
     */
    @SerializedName("apply_time")
    private long mApplyTime;

    @SerializedName("user_name")
    private String mUserName;

    @SerializedName("company_name")
    private String mCompanyName;

    @SerializedName("company_id")
    private String mCompanyId;

    @SerializedName("check_msg")
    private String mCheckMsg;

    public int getStatus() {
        return mStatus;
    }

    public String getCompanyId() {
        return mCompanyId;
    }

    public String getCompanyName() {
        return mCompanyName;
    }

    public String getUserName() {
        return mUserName;
    }

    public String getCheckMsg() {
        return mCheckMsg;
    }

    public long getApplyTime() {
        return mApplyTime;
    }

    @Override
    public String toString() {
        return "QueryMemberStatusData{" + "mStatus=" + mStatus + ", mCompanyId='" + mCompanyId + '\'' + ", mCompanyName='" + mCompanyName + '\'' +
                ", mUserName='" + mUserName + '\'' + ", mCheckMsg='" + mCheckMsg + '\'' + ", mApplyTime=" + mApplyTime + '}';
    }

    /**
     * Compares the status, the apply time and the four strings, treating two nulls as equal. For
     * example, two objects with status 2, the same apply time and both check messages null are
     * equal. A null argument fails the instanceof test and returns false.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj instanceof QueryMemberStatusData) {
            QueryMemberStatusData rhs = (QueryMemberStatusData) obj;
            return this.mStatus == rhs.mStatus &&
                    this.mApplyTime == rhs.mApplyTime &&
                    (this.mCompanyId != null ? this.mCompanyId.equals(rhs.mCompanyId) : rhs.mCompanyId == null) &&
                    (this.mCompanyName != null ? this.mCompanyName.equals(rhs.mCompanyName) : rhs.mCompanyName == null) &&
                    (this.mUserName != null ? this.mUserName.equals(rhs.mUserName) : rhs.mUserName == null) &&
                    (this.mCheckMsg != null ? this.mCheckMsg.equals(rhs.mCheckMsg) : rhs.mCheckMsg == null);
        } else {
            return false;
        }
    }
}
