/*
 * Gson model of one person entry. It covers identity (cp_id, user_id, name, avatar, title, company
 * name), a view time as both text and number, and the relation status. It also holds apply limits
 * and the vip, auth, im, special and subcategory values. isVip and isAuthed turn vip_flag and
 * auth_flag into booleans. isFirst has no JSON key and is written only through setFirst. The
 * remaining setters let callers overwrite the name, title, view times, relation status and
 * subcategory after parsing.
 */
package com.pelrofen.zdao.api.retrofit.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CompanyService implements Serializable {
    @SerializedName("cp_id")
    private String mCpId;
    private boolean isFirst;
    @SerializedName("user_id")
    private String mUserId;
    /**
     * 姓名
     */
    @SerializedName("name")
    private String mName;
    /**
     * 头像url
     */
    @SerializedName("avatar")
    private String mAvatar;
    /**
     * 最新时间
     */
    @SerializedName("view_time_str")
    private String mViewTimeStr;
    /**
     * 日志时间
     */
    @SerializedName("view_time")
    private long mViewTime;
    /**
     * 0申请 1已添加 3加我我未添加
     */
    @SerializedName("relation_status")
    private int mFriendShip;
    /**
     * 申请次数
     */
    @SerializedName("apply_limit")
    private int mApplyLimit;
    /**
     * 今日剩余申请
     */
    @SerializedName("apply_limit_num")
    private int mApplyLimitNum;
    /**
     * 公司名称
     */
    @SerializedName("company_name")
    private String mCompanyName;

    @SerializedName("title")
    private String mTitle;

    @SerializedName("vip_flag")
    private int mVipFlag;

    @SerializedName("auth_flag")
    private int mAuthFlag;

    @SerializedName("im")
    private int mIm;

    @SerializedName("special")
    private int mSpecial;

    public int getSpecial() {
        return mSpecial;
    }

    /**
     * Only vip_flag 1 counts: 0, an absent key or any other number returns false. isAuthed treats
     * auth_flag the same way.
     */
    public boolean isVip() {
        return mVipFlag == 1;
    }

    public boolean isAuthed() {
        return mAuthFlag == 1;
    }

    /**
     * Returns the preformatted view_time_str text. getViewTime gives the numeric view_time beside
     * it, and setViewTimeStr and setViewTime update the two separately, so nothing keeps them in
     * step.
     */
    public String getmViewTimeStr() {
        return mViewTimeStr;
    }

    public String getmUserId() {
        return mUserId;
    }

    public String getAvatar() {
        return mAvatar;
    }

    /**
     * Overwrites relation_status, whose documented values are 0, 1 and 3; no check rejects other
     * numbers.
     */
    public void setFriendShip(final int mFriendShip) {
        this.mFriendShip = mFriendShip;
    }


    public int getIm() {
        return mIm;
    }

    public int getFriendShip() {
        return mFriendShip;
    }

    public boolean isFirst() {
        return isFirst;
    }

    public void setFirst(final boolean first) {
        isFirst = first;
    }

    public String getName() {
        return mName;
    }

    public String getCompanyName() {
        return mCompanyName;
    }

    public long getViewTime() {
        return mViewTime;
    }

    public int getApplyLimit() {
        return mApplyLimit;
    }

    public int getApplyLimitNum() {
        return mApplyLimitNum;
    }

    public String getCpId() {
        return mCpId;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setName(final String name) {
        this.mName = name;
    }

    public void setViewTimeStr(final String viewTimeStr) {
        this.mViewTimeStr = viewTimeStr;
    }

    public void setViewTime(final long viewTime) {
        this.mViewTime = viewTime;
    }

    @SerializedName("subcategory_id")
    private int mSubCategoryId;


    public int getSubCategoryId() {
        return mSubCategoryId;
    }

    public void setSubCategoryId(final int categoryId) {
        this.mSubCategoryId = categoryId;
    }

    public void setTitle(final String title) {
        this.mTitle = title;
    }
}
