/*
 * Carries a member's verification result as read from JSON: an integer status plus company id and
 * name, real name, failure message and apply time. The STATUS_* constants give meaning to the
 * status value, and 1, 3 and 5 all mark a review in progress. equals compares every field and
 * treats two null strings as equal.
 */
package com.pelrofen.zdao.api.retrofit.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class QueryMemberStatusData implements Serializable {

    /**
     * 未验证
     */
    public static final int STATUS_NOT_VERIFIED = 0;

    /**
     * 审核中1
     */
    public static final int STATUS_VERIFING_1 = 1;

    /**
     * 审核通过
     */
    public static final int STATUS_VERIFIED = 2;

    /**
     * 审核中3
     */
    public static final int STATUS_VERIFING_3 = 3;

    /**
     * 审核未通过
     */
    public static final int STATUS_VERIFY_FAIL = 4;

    /**
     * 审核中5
     */
    public static final int STATUS_VERIFING_5 = 5;

    /**
     * 审核状态，取值见 STATUS_* 常量
     */
    @SerializedName("status")
    private int mStatus;
    /**
     * 所属公司id
     */
    @SerializedName("company_id")
    private String mCompanyId;
    /**
     * 所属公司名称
     */
    @SerializedName("company_name")
    private String mCompanyName;
    /**
     * 真实姓名
     */
    @SerializedName("user_name")
    private String mUserName;
    /**
     * 审核失败原因描述
     */
    @SerializedName("check_msg")
    private String mCheckMsg;
    /**
     * 申请时间
     */
    @SerializedName("apply_time")
    private long mApplyTime;

    public long getApplyTime() {
        return mApplyTime;
    }

    public String getCheckMsg() {
        return mCheckMsg;
    }

    public String getCompanyId() {
        return mCompanyId;
    }

    public String getCompanyName() {
        return mCompanyName;
    }

    /**
     * Returns the raw int from the status key. Nothing here checks that it lies between 0 and 5,
     * so callers should compare it with the STATUS_* constants and handle any other value
     * themselves; a review in progress can arrive as 1, 3 or 5.
     */
    public int getStatus() {
        return mStatus;
    }

    public String getUserName() {
        return mUserName;
    }

    @Override
    public String toString() {
        return "QueryMemberStatusData{" +
                "mStatus=" + mStatus +
                ", mCompanyId='" + mCompanyId + '\'' +
                ", mCompanyName='" + mCompanyName + '\'' +
                ", mUserName='" + mUserName + '\'' +
                ", mCheckMsg='" + mCheckMsg + '\'' +
                ", mApplyTime=" + mApplyTime +
                '}';
    }

    /**
     * Checks the two primitive fields first, then the four strings with a null-safe comparison, so
     * two instances whose check messages are both null still count as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof QueryMemberStatusData)) {
            return false;
        }

        QueryMemberStatusData that = (QueryMemberStatusData) o;

        if (mStatus != that.mStatus) {
            return false;
        }
        if (mApplyTime != that.mApplyTime) {
            return false;
        }
        if (mCompanyId != null ? !mCompanyId.equals(that.mCompanyId) : that.mCompanyId != null) {
            return false;
        }
        if (mCompanyName != null ? !mCompanyName.equals(that.mCompanyName) : that.mCompanyName != null) {
            return false;
        }
        if (mUserName != null ? !mUserName.equals(that.mUserName) : that.mUserName != null) {
            return false;
        }
        return mCheckMsg != null ? mCheckMsg.equals(that.mCheckMsg) : that.mCheckMsg == null;
    }
}
