/*
 * Holds a user's full profile as Gson reads it from JSON: one basic-info object, arrays of work
 * and education entries, and one contact-info object whose mobile, email and qq entries each carry
 * a data string and a pri string. Callers read the nested objects through getters, and only
 * BasicInfo offers setters to change values afterwards. Each class is Serializable and defines
 * equals field by field, counting null on both sides as equal. The top-level equals hands off to
 * the nested classes' equals, using Arrays.equals for the two arrays, so two trees match only when
 * every nested value matches.
 */
package com.pelrofen.zdao.retrofit.entity.userapientity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Arrays;

/**
 * 用户全量数据对象
 */
public class UserAllDataEntity implements Serializable {

    /**
     * Each SerializedName string is the JSON key Gson maps onto the field. Renaming the Java field
     * leaves parsing unchanged, but editing the string changes which key is read.
     */
    @SerializedName("base_info")
    private BasicInfo mBasicInfo;
    @SerializedName("work_info")
    private WorkInfo[] mWorkInfo;
    @SerializedName("education_info")
    private EducationInfo[] mEducationInfo;
    @SerializedName("contact_info")
    private ContactInfo mContactInfo;

    /**
     * Returns the stored reference, so a BasicInfo changed through its setters changes this entity
     * as well.
     */
    public BasicInfo getBasicInfo() {
        return mBasicInfo;
    }

    public EducationInfo[] getEducationInfo() {
        return mEducationInfo;
    }

    /**
     * The array handed out is the internal one: assigning into its slots alters this entity and
     * its equals result.
     */
    public WorkInfo[] getWorkInfo() {
        return mWorkInfo;
    }

    public ContactInfo getContactInfo() {
        return mContactInfo;
    }

    @Override
    public boolean equals(Object obj) {
        // Identity shortcut; it also makes an entity equal to itself when every field is null.
        if (this == obj) {
            return true;
        }
        // A null argument fails the instanceof test and falls through to false.
        if (obj instanceof UserAllDataEntity) {
            // Arrays.equals needs both arrays null, or the same length with pairwise equal
            // elements in the same order. So work entries [A, B] against [B, A] give false even
            // though the sets match, and null against a zero-length array also gives false.
            return (mBasicInfo != null ? mBasicInfo.equals(
                    ((UserAllDataEntity) obj).mBasicInfo)
                    : ((UserAllDataEntity) obj).mBasicInfo == null) && Arrays.equals(mEducationInfo,
                    ((UserAllDataEntity) obj).mEducationInfo) && Arrays.equals(mWorkInfo,
                    ((UserAllDataEntity) obj).mWorkInfo) && (mContactInfo != null ? mContactInfo.equals(
                    ((UserAllDataEntity) obj).mContactInfo)
                    : ((UserAllDataEntity) obj).mContactInfo == null);
        }
        // Any other type returns false.
        return false;
    }

    /**
     * 基本信息子对象
     */
    public static final class BasicInfo implements Serializable {
        @SerializedName("name")
        private String mName;

        @SerializedName("company_id")
        private String mCompanyId;

        /**
         * Kept as a raw int; isCompanyVip below turns it into a boolean.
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
         * This and the other count-like String fields are compared as text, so "05" and "5" are
         * different values in equals.
         */
        @SerializedName("pri_msg_num")
        private String mPriMsgNum;

        @SerializedName("unlock_phone_num")
        private String mUnlockPhoneNum;

        @SerializedName("favorites_num")
        private String mFavoritesNum;

        /**
         * Visitor and welfare counts are ints, unlike the String counts above, and compare
         * numerically.
         */
        @SerializedName("visitors_num")
        private int mVisitorsNum;

        @SerializedName("welfare_num")
        private int mWelfareNum;

        @SerializedName("integrity")
        private String mIntegrity;

        /**
         * Raw flag behind isVip.
         */
        @SerializedName("vip_flag")
        private int mVipFlag;

        /**
         * Stored as given in the JSON with no conversion, and compared with == in equals.
         */
        @SerializedName("vip_expiry")
        private long mVipExpiry;

        /**
         * Raw int flag with no boolean helper; callers read it through getIsLoadedCC.
         */
        @SerializedName("is_load_cccard")
        private int mIsLoadedCC;

        public String getName() {
            return mName;
        }

        /**
         * The setters change this object in place. Because getBasicInfo returns this instance, any
         * change also shows up in the owning UserAllDataEntity.
         */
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
         * Only the exact value 1 yields true. For example, company_vip 0, 2 or -1 all return
         * false.
         */
        public boolean isCompanyVip() {
            return mCompanyVip == 1 ? true : false;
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

        public String getFavoritesNum() {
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
         * True only when vip_flag is exactly 1. It does not look at mVipExpiry, so a flag of 1
         * reads as VIP whatever the expiry value holds.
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

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj instanceof BasicInfo) {
                // The six primitive fields are compared with == first, then the eleven String
                // fields null-safely. All seventeen fields take part, so any setter call that
                // changes a value changes the result.
                return mCompanyVip == ((BasicInfo) obj).mCompanyVip && mVisitorsNum == ((BasicInfo) obj).mVisitorsNum
                        && mWelfareNum == ((BasicInfo) obj).mWelfareNum
                        && mVipFlag == ((BasicInfo) obj).mVipFlag && mVipExpiry == ((BasicInfo) obj).mVipExpiry
                        && mIsLoadedCC == ((BasicInfo) obj).mIsLoadedCC
                        && (mName != null ? mName.equals(((BasicInfo) obj).mName)
                        : ((BasicInfo) obj).mName == null) && (mCompanyId != null ? mCompanyId.equals(
                        ((BasicInfo) obj).mCompanyId) : ((BasicInfo) obj).mCompanyId == null)
                        && (mCompany != null ? mCompany.equals(((BasicInfo) obj).mCompany)
                        : ((BasicInfo) obj).mCompany == null)
                        && (mDepartment != null ? mDepartment.equals(((BasicInfo) obj).mDepartment)
                        : ((BasicInfo) obj).mDepartment == null) && (mPosition != null ? mPosition.equals(
                        ((BasicInfo) obj).mPosition) : ((BasicInfo) obj).mPosition == null)
                        && (mAvatar != null ? mAvatar.equals(((BasicInfo) obj).mAvatar)
                        : ((BasicInfo) obj).mAvatar == null) && (mEmail != null ? mEmail.equals(
                        ((BasicInfo) obj).mEmail) : ((BasicInfo) obj).mEmail == null)
                        && (mPriMsgNum != null ? mPriMsgNum.equals(((BasicInfo) obj).mPriMsgNum)
                        : ((BasicInfo) obj).mPriMsgNum == null) && (mUnlockPhoneNum != null
                        ? mUnlockPhoneNum.equals(((BasicInfo) obj).mUnlockPhoneNum)
                        : ((BasicInfo) obj).mUnlockPhoneNum == null) && (mFavoritesNum != null ? mFavoritesNum.equals(
                        ((BasicInfo) obj).mFavoritesNum)
                        : ((BasicInfo) obj).mFavoritesNum == null)
                        && (mIntegrity != null ? mIntegrity.equals(((BasicInfo) obj).mIntegrity)
                        : ((BasicInfo) obj).mIntegrity == null);
            }
            // Null and other types return false.
            return false;
        }
    }

    /**
     * 工作经历子对象
     */
    public static final class WorkInfo implements Serializable {
        @SerializedName("data_key")
        private String mDataKey;
        @SerializedName("company")
        private String mCompany;
        @SerializedName("company_id")
        private String mCompanyId;
        @SerializedName("department")
        private String mDepartment;
        @SerializedName("title")
        private String mTitle;
        /**
         * Kept as a raw int with no boolean helper.
         */
        @SerializedName("active")
        private int mActive;
        /**
         * Start and end times stay as JSON strings with no parsing, so they are compared as text
         * rather than as dates.
         */
        @SerializedName("start_time")
        private String mStartTime;
        @SerializedName("end_time")
        private String mEndTime;
        @SerializedName("description")
        private String mDescription;
        /**
         * Raw flag returned unchanged by getMainFlag.
         */
        @SerializedName("main_flag")
        private int mMainFlag;

        /**
         * WorkInfo has getters only, so after Gson fills an entry it is not changed through this
         * class.
         */
        public String getDescription() {
            return mDescription;
        }

        public String getDataKey() {
            return mDataKey;
        }

        public String getCompany() {
            return mCompany;
        }

        public String getCompanyId() {
            return mCompanyId;
        }

        public String getDepartment() {
            return mDepartment;
        }

        public String getTitle() {
            return mTitle;
        }

        public int getActive() {
            return mActive;
        }

        public String getStartTime() {
            return mStartTime;
        }

        public String getEndTime() {
            return mEndTime;
        }

        public int getMainFlag() {
            return mMainFlag;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj instanceof WorkInfo) {
                // The two int fields are checked first, then the eight String fields null-safely.
                // All ten fields decide equality, including the description text.
                return mActive == ((WorkInfo) obj).mActive && mMainFlag == ((WorkInfo) obj).mMainFlag
                        && (mDataKey != null ? mDataKey.equals(((WorkInfo) obj).mDataKey)
                        : ((WorkInfo) obj).mDataKey == null)
                        && (mCompany != null ? mCompany.equals(((WorkInfo) obj).mCompany)
                        : ((WorkInfo) obj).mCompany == null)
                        && (mCompanyId != null ? mCompanyId.equals(((WorkInfo) obj).mCompanyId)
                        : ((WorkInfo) obj).mCompanyId == null)
                        && (mDepartment != null ? mDepartment.equals(((WorkInfo) obj).mDepartment)
                        : ((WorkInfo) obj).mDepartment == null)
                        && (mTitle != null ? mTitle.equals(((WorkInfo) obj).mTitle)
                        : ((WorkInfo) obj).mTitle == null)
                        && (mStartTime != null ? mStartTime.equals(((WorkInfo) obj).mStartTime)
                        : ((WorkInfo) obj).mStartTime == null)
                        && (mEndTime != null ? mEndTime.equals(((WorkInfo) obj).mEndTime)
                        : ((WorkInfo) obj).mEndTime == null)
                        && (mDescription != null ? mDescription.equals(((WorkInfo) obj).mDescription)
                        : ((WorkInfo) obj).mDescription == null);
            }
            // Null and other types return false.
            return false;
        }
    }

    /**
     * 教育经历子对象
     */
    public static final class EducationInfo implements Serializable {
        /**
         * Each education entry carries its own data_key, which is compared like every other field.
         */
        @SerializedName("data_key")
        private String mDataKey;
        @SerializedName("degree")
        private String mDegree;
        @SerializedName("academy")
        private String mAcademy;
        /**
         * Dates are kept as raw strings, the same as in WorkInfo.
         */
        @SerializedName("start_time")
        private String mStartTime;
        @SerializedName("end_time")
        private String mEndTime;
        @SerializedName("major")
        private String mMajor;

        /**
         * Getters only, so entries stay as Gson filled them.
         */
        public String getDataKey() {
            return mDataKey;
        }

        public String getDegree() {
            return mDegree;
        }

        public String getAcademy() {
            return mAcademy;
        }

        public String getStartTime() {
            return mStartTime;
        }

        public String getEndTime() {
            return mEndTime;
        }

        public String getMajor() {
            return mMajor;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj instanceof EducationInfo) {
                // All six String fields are compared null-safely. Two entries equal only when
                // data_key, degree, academy, both times and major all match.
                return (mDataKey != null ? mDataKey.equals(
                        ((EducationInfo) obj).mDataKey)
                        : ((EducationInfo) obj).mDataKey == null) && (mDegree != null ? mDegree.equals(
                        ((EducationInfo) obj).mDegree)
                        : ((EducationInfo) obj).mDegree == null) && (mAcademy != null ? mAcademy.equals(
                        ((EducationInfo) obj).mAcademy)
                        : ((EducationInfo) obj).mAcademy == null) && (mStartTime != null ? mStartTime.equals(
                        ((EducationInfo) obj).mStartTime)
                        : ((EducationInfo) obj).mStartTime == null) && (mEndTime != null ? mEndTime.equals(
                        ((EducationInfo) obj).mEndTime)
                        : ((EducationInfo) obj).mEndTime == null) && (mMajor != null ? mMajor.equals(
                        ((EducationInfo) obj).mMajor)
                        : ((EducationInfo) obj).mMajor == null);
            }
            // Null and other types return false.
            return false;
        }
    }

    /**
     * 联系方式子对象
     */
    public static final class ContactInfo implements Serializable {
        @SerializedName("data_key")
        private String mDataKey;

        /**
         * "mobile", "email" and "qq" are each a nested JSON object with "data" and "pri" keys, not
         * a plain string.
         */
        @SerializedName("mobile")
        private ContactDetail mMobile;

        @SerializedName("email")
        private ContactDetail mEmail;

        @SerializedName("qq")
        private ContactDetail mQq;

        public String getDataKey() {
            return mDataKey;
        }

        /**
         * May return null when the JSON has no "mobile" object.
         */
        public ContactDetail getMobile() {
            return mMobile;
        }

        public ContactDetail getEmail() {
            return mEmail;
        }

        public ContactDetail getQq() {
            return mQq;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj instanceof ContactInfo) {
                // The three ContactDetail fields are compared through ContactDetail.equals. A
                // missing detail equals only another missing one.
                return (mDataKey != null ? mDataKey.equals(
                        ((ContactInfo) obj).mDataKey)
                        : ((ContactInfo) obj).mDataKey == null) && (mMobile != null ? mMobile.equals(
                        ((ContactInfo) obj).mMobile)
                        : ((ContactInfo) obj).mMobile == null) && (mEmail != null ? mEmail.equals(
                        ((ContactInfo) obj).mEmail)
                        : ((ContactInfo) obj).mEmail == null) && (mQq != null ? mQq.equals(
                        ((ContactInfo) obj).mQq)
                        : ((ContactInfo) obj).mQq == null);
            }
            // Null and other types return false.
            return false;
        }
    }

    /**
     * 联系方式子子对象
     */
    public static final class ContactDetail implements Serializable {
        /**
         * Carries the contact value for one channel; its partner mPri comes from the "pri" key.
         */
        @SerializedName("data")
        private String mData;

        @SerializedName("pri")
        private String mPri;

        /**
         * Returned as stored, possibly null.
         */
        public String getData() {
            return mData;
        }

        public String getPri() {
            return mPri;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj instanceof ContactDetail) {
                // Both fields are compared null-safely, so details with the same data but
                // different pri values are unequal.
                return (mData != null ? mData.equals(((ContactDetail) obj).mData)
                        : ((ContactDetail) obj).mData == null) && (mPri != null ? mPri.equals(
                        ((ContactDetail) obj).mPri)
                        : ((ContactDetail) obj).mPri == null);
            }
            // Null and other types return false.
            return false;
        }
    }

}
