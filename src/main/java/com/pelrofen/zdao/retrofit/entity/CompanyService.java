/*
 * Gson maps one record with service fields (subcategory id and title), person fields (user id,
 * name, avatar and company name), vip and auth flags, a relation status, a view time and apply
 * limits. isVip and isAuthed reduce the flags to booleans. Setters let code adjust the title,
 * subcategory, relation status and first-item flag after parsing.
 */
package com.pelrofen.zdao.retrofit.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CompanyService implements Serializable {

    /**
     * There is no SerializedName, so Gson fills this only from a key named isFirst. Otherwise it
     * stays false until setFirst is called.
     */
    private boolean isFirst;

    @SerializedName("subcategory_id")
    private int mSubCategoryId;

    @SerializedName("title")
    private String mTitle;

    @SerializedName("vip_flag")
    private int mVipFlag;

    @SerializedName("auth_flag")
    private int mAuthFlag;

    public boolean isFirst() {
        return isFirst;
    }

    public void setFirst(boolean first) {
        isFirst = first;
    }

    /**
     * True only when vip_flag is exactly 1, and isAuthed works the same way for auth_flag. Absent
     * keys give 0 and therefore false.
     */
    public boolean isVip() {
        return mVipFlag == 1;
    }

    public boolean isAuthed() {
        return mAuthFlag == 1;
    }

    public String getCpId() {
        return mCpId;
    }

    public int getFriendShip() {
        return mFriendShip;
    }

    /**
     * These field declarations sit between methods. Where they appear in the class has no effect
     * on how Gson maps them.
     */
    @SerializedName("cp_id")
    private String mCpId;

    @SerializedName("relation_status")
    private int mFriendShip;

    public int getSubCategoryId() {
        return mSubCategoryId;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getmUserId() {
        return mUserId;
    }

    public String getmName() {
        return mName;
    }

    @SerializedName("user_id")
    private String mUserId;

    @SerializedName("name")
    private String mName;

    @SerializedName("avatar")
    private String mAvatar;

    @SerializedName("company_name")
    private String mCompanyName;

    @SerializedName("view_time")
    private long mViewTime;

    @SerializedName("view_time_str")
    private String mViewTimeStr;

    @SerializedName("apply_limit")
    private int mApplyLimit;

    @SerializedName("apply_limit_num")
    private int mApplyLimitNum;

    public String getAvatar() {
        return mAvatar;
    }

    public String getCompanyName() {
        return mCompanyName;
    }

    public long getViewTime() {
        return mViewTime;
    }

    public String getmViewTimeStr() {
        return mViewTimeStr;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public void setSubCategoryId(int subCategoryId) {
        this.mSubCategoryId = subCategoryId;
    }

    public void setFriendShip(int friendShip) {
        this.mFriendShip = friendShip;
    }

    public int getApplyLimit() {
        return mApplyLimit;
    }

    public int getApplyLimitNum() {
        return mApplyLimitNum;
    }
}
