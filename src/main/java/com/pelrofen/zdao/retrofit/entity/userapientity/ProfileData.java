/*
 * Carries a user's profile as mapped from JSON: identity, company and position details, avatar and
 * email, several counters, and VIP and card flags. Most fields have both a getter and a setter, so
 * a parsed profile can be edited locally. isIdentify and isVip turn integer flags into booleans
 * and treat only the value 1 as true. getFavoritesNum caps large counts for display but leaves the
 * stored value as received. equals compares all eighteen fields.
 */
package com.pelrofen.zdao.retrofit.entity.userapientity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 获取个人信息 api
 */
public class ProfileData implements Serializable {

    @SerializedName("cp_id")
    private String mCpId;
    @SerializedName("name")
    private String mName;
    @SerializedName("company_id")
    private String mCompanyId;
    /**
     * Read by isIdentify, where only 1 counts as true.
     */
    @SerializedName("company_vip")
    private int mCompanyVip;
    @SerializedName("company")
    private String mCompany;
    @SerializedName("department")
    private String mDepartment;
    @SerializedName("position")
    private String mPosition;
    @SerializedName("avatar")
    private String mAvatar;
    @SerializedName("email")
    private String mEmail;
    /**
     * Unlike the visitor and welfare counts, these three counts are held as strings and returned
     * as received. getFavoritesNum is the only method that parses one of them.
     */
    @SerializedName("pri_msg_num")
    private String mPriMsgNum;
    @SerializedName("unlock_phone_num")
    private String mUnlockPhoneNum;
    @SerializedName("favorites_num")
    private String mFavoritesNum;
    @SerializedName("visitors_num")
    private int mVisitorsNum;
    @SerializedName("welfare_num")
    private int mWelfareNum;
    @SerializedName("integrity")
    private String mIntegrity;
    /**
     * Read by isVip, where only 1 counts as true.
     */
    @SerializedName("vip_flag")
    private int mVipFlag;
    @SerializedName("vip_expiry")
    private long mVipExpiry;

    /**
     * 判断用户是否加载过名片
     */
    @SerializedName("is_load_cccard")
    private int mIsLoadedCC;

    public String getCpId() {
        return mCpId;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getCompanyId() {
        return mCompanyId;
    }

    public void setCompanyId(String companyId) {
        mCompanyId = companyId;
    }

    public int getCompanyVip() {
        return mCompanyVip;
    }

    public void setCompanyVip(int companyVip) {
        mCompanyVip = companyVip;
    }

    public String getCompany() {
        return mCompany;
    }

    public void setCompany(String company) {
        mCompany = company;
    }

    public String getDepartment() {
        return mDepartment;
    }

    public void setDepartment(String department) {
        mDepartment = department;
    }

    public String getPosition() {
        return mPosition;
    }

    public void setPosition(String position) {
        mPosition = position;
    }

    public String getAvatar() {
        return mAvatar;
    }

    public void setAvatar(String avatar) {
        mAvatar = avatar;
    }

    /**
     * Any company_vip value other than exactly 1 gives false, including the default 0 when the key
     * is missing.
     */
    public boolean isIdentify() {
        return mCompanyVip == 1;
    }

    public String getEmail() {
        return mEmail;
    }

    public void setEmail(String email) {
        mEmail = email;
    }

    public String getPriMsgNum() {
        return mPriMsgNum;
    }

    public void setPriMsgNum(String priMsgNum) {
        mPriMsgNum = priMsgNum;
    }

    public String getUnlockPhoneNum() {
        return mUnlockPhoneNum;
    }

    public void setUnlockPhoneNum(String unlockPhoneNum) {
        mUnlockPhoneNum = unlockPhoneNum;
    }

    /**
     * Parses the stored string only to decide whether to cap it, and never changes the field. For
     * example, "10000" parses to 10000, which is above 9999, so "9999+" is returned, while "9999"
     * is returned as is. A null value skips the parse and returns null. Text that is not an int,
     * such as "", "12a" or "3000000000" (beyond the int range), throws NumberFormatException. The
     * exception is caught and printed, and the raw string is returned.
     */
    public String getFavoritesNum() {
        if (mFavoritesNum != null) {
            try {
                if (Integer.valueOf(mFavoritesNum) > 9999) {
                    return "9999+";
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return mFavoritesNum;
    }

    public void setFavoritesNum(String favoritesNum) {
        mFavoritesNum = favoritesNum;
    }

    public int getVisitorsNum() {
        return mVisitorsNum;
    }

    public void setVisitorsNum(int visitorsNum) {
        mVisitorsNum = visitorsNum;
    }

    public int getWelfareNum() {
        return mWelfareNum;
    }

    public void setWelfareNum(int welfareNum) {
        mWelfareNum = welfareNum;
    }

    public String getIntegrity() {
        return mIntegrity;
    }

    public void setIntegrity(String integrity) {
        mIntegrity = integrity;
    }

    public int getVipFlag() {
        return mVipFlag;
    }

    public void setVipFlag(int vipFlag) {
        mVipFlag = vipFlag;
    }

    /**
     * Any vip_flag value other than 1 gives false, including the default 0.
     */
    public boolean isVip() {
        return mVipFlag == 1;
    }

    public long getVipExpiry() {
        return mVipExpiry;
    }

    public void setVipExpiry(long vipExpiry) {
        mVipExpiry = vipExpiry;
    }

    public int getIsLoadedCC() {
        return mIsLoadedCC;
    }

    public void setIsLoadedCC(int isLoadedCC) {
        mIsLoadedCC = isLoadedCC;
    }

    /**
     * Prints the raw favorites string, not the capped form that getFavoritesNum returns.
     */
    @Override
    public String toString() {
        return "ProfileData{" +
                "mCpId='" + mCpId + '\'' +
                ", mName='" + mName + '\'' +
                ", mCompanyId='" + mCompanyId + '\'' +
                ", mCompanyVip=" + mCompanyVip +
                ", mCompany='" + mCompany + '\'' +
                ", mDepartment='" + mDepartment + '\'' +
                ", mPosition='" + mPosition + '\'' +
                ", mAvatar='" + mAvatar + '\'' +
                ", mEmail='" + mEmail + '\'' +
                ", mPriMsgNum='" + mPriMsgNum + '\'' +
                ", mUnlockPhoneNum='" + mUnlockPhoneNum + '\'' +
                ", mFavoritesNum='" + mFavoritesNum + '\'' +
                ", mVisitorsNum=" + mVisitorsNum +
                ", mWelfareNum=" + mWelfareNum +
                ", mIntegrity='" + mIntegrity + '\'' +
                ", mVipFlag=" + mVipFlag +
                ", mVipExpiry=" + mVipExpiry +
                ", mIsLoadedCC=" + mIsLoadedCC +
                '}';
    }

    /**
     * Checks the six int and long fields first, then the twelve strings with null-aware tests,
     * where two nulls count as equal. Because it uses instanceof, a subclass instance can compare
     * equal. The raw favorites string is compared, so "10000" and "12000" differ even though both
     * display as "9999+".
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ProfileData)) return false;

        ProfileData that = (ProfileData) o;

        if (mCompanyVip != that.mCompanyVip) return false;
        if (mVisitorsNum != that.mVisitorsNum) return false;
        if (mWelfareNum != that.mWelfareNum) return false;
        if (mVipFlag != that.mVipFlag) return false;
        if (mVipExpiry != that.mVipExpiry) return false;
        if (mIsLoadedCC != that.mIsLoadedCC) return false;
        if (mCpId != null ? !mCpId.equals(that.mCpId) : that.mCpId != null) return false;
        if (mName != null ? !mName.equals(that.mName) : that.mName != null) return false;
        if (mCompanyId != null ? !mCompanyId.equals(that.mCompanyId) : that.mCompanyId != null)
            return false;
        if (mCompany != null ? !mCompany.equals(that.mCompany) : that.mCompany != null)
            return false;
        if (mDepartment != null ? !mDepartment.equals(that.mDepartment) : that.mDepartment != null)
            return false;
        if (mPosition != null ? !mPosition.equals(that.mPosition) : that.mPosition != null)
            return false;
        if (mAvatar != null ? !mAvatar.equals(that.mAvatar) : that.mAvatar != null) return false;
        if (mEmail != null ? !mEmail.equals(that.mEmail) : that.mEmail != null) return false;
        if (mPriMsgNum != null ? !mPriMsgNum.equals(that.mPriMsgNum) : that.mPriMsgNum != null)
            return false;
        if (mUnlockPhoneNum != null ? !mUnlockPhoneNum.equals(that.mUnlockPhoneNum) : that.mUnlockPhoneNum != null)
            return false;
        if (mFavoritesNum != null ? !mFavoritesNum.equals(that.mFavoritesNum) : that.mFavoritesNum != null)
            return false;
        return mIntegrity != null ? mIntegrity.equals(that.mIntegrity) : that.mIntegrity == null;

    }
}
