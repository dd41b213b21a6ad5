/*
 * Holds one user's full profile as parsed from a JSON response. Gson's SerializedName binds each
 * field to its JSON key, and the profile covers basic details, contact channels, education and
 * work histories as arrays, a showcase list, tags, and counters for how many edits remain. The
 * nested value classes each define field-by-field equality. The outer equals and hashCode combine
 * them, so two parsed profiles with the same content compare equal. Every type here is
 * Serializable, so the whole object can travel through Java serialization as long as any nested
 * value it holds is Serializable too.
 */
package com.pelrofen.zdao.api.retrofit.entity.userapientity;

import com.google.gson.annotations.SerializedName;
import com.pelrofen.zdao.persondetails.entity.PersonDataPartOne;
import com.pelrofen.zdao.util.CommonUtils;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public class UserAllDataEntity implements Serializable {
    @SerializedName("base_info")
    private BasicInfo mBasicInfo;
    @SerializedName("contact_info")
    private ContactInfo mContactInfo;
    /**
     * The arrays keep the JSON order. equals and hashCode compare them element by element, so the
     * same entries in a different order make two profiles unequal.
     */
    @SerializedName("education_info")
    private EducationInfo[]mEducationInfo;
    @SerializedName("work_info")
    private WorkInfo[]mWorkInfo;
    @SerializedName("show_info")
    private PersonShowInfo personShowInfo;
    @SerializedName("tag_info")
    private PersonDataPartOne.TagInfo tagInfo;

    public BasicInfo getBasicInfo() {
        return mBasicInfo;
    }

    public ContactInfo getContactInfo() {
        return mContactInfo;
    }

    public PersonShowInfo getPersonShowInfo() {
        return personShowInfo;
    }

    public PersonDataPartOne.TagInfo getTagInfo() {
        return tagInfo;
    }

    /**
     * Returns the parsed array itself, not a copy, so changes a caller makes to its elements show
     * up in this object and in its equals and hashCode. The array is null when the response had no
     * education_info key.
     */
    public EducationInfo[] getEducationInfo() {
        return mEducationInfo;
    }

    public WorkInfo[] getWorkInfo() {
        return mWorkInfo;
    }

    /**
     * Starts at 0 and stays 0 if the response omits modify_limit. Gson builds the object through
     * its no-argument constructor, which runs this initializer before the fields that are present
     * get filled.
     */
    @SerializedName("modify_limit") private int modifyLimit = 0;

    /**
     * Mapped from surplus_modify and, like modifyLimit, left at 0 when the key is missing. Neither
     * counter takes part in equals or hashCode, so profiles that differ only in these still
     * compare equal.
     */
    @SerializedName("surplus_modify") private int restTimes = 0;

    public int getModifyLimit() {
        return modifyLimit;
    }

    public int getRestTimes() {
        return restTimes;
    }

    /**
     * Changing either counter after parsing leaves equals and hashCode unchanged, so an instance
     * kept in a hash set stays findable after the change.
     */
    public void setModifyLimit(int modifyLimit) {
        this.modifyLimit = modifyLimit;
    }

    public void setRestTimes(int restTimes) {
        this.restTimes = restTimes;
    }

    /**
     * Of the three company-edit fields, only this one has a setter. None of the three is compared
     * in equals or hashed.
     */
    @SerializedName("modify_company_limit_month")
    private String modifyCompanyLimitMonth;

    @SerializedName("modify_company_right")
    private int modifyCompanyRight;

    @SerializedName("modify_company_limit_day")
    private int modifyCompanyLimitDay;

    public String getModifyCompanyLimitMonth() {
        return modifyCompanyLimitMonth;
    }

    public int getModifyCompanyRight() {
        return modifyCompanyRight;
    }

    public int getModifyCompanyLimitDay() {
        return modifyCompanyLimitDay;
    }

    public void setModifyCompanyLimitMonth(String modifyCompanyLimitMonth) {
        this.modifyCompanyLimitMonth = modifyCompanyLimitMonth;
    }

    /**
     * Uses getClass rather than instanceof, so an instance of a subclass never equals a plain
     * UserAllDataEntity. The comparison checks basic info, education, work, contact, tags, then
     * show info, and returns at the first difference.
     */
    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || getClass() != object.getClass()) {
            return false;
        }
        UserAllDataEntity that = (UserAllDataEntity) object;
        if (!Objects.equals(mBasicInfo, that.mBasicInfo)) {
            return false;
        }
        // Arrays.equals treats two null arrays as equal and a null array as unequal to an empty
        // one. It compares elements in order with their own equals, so an education array [A, B]
        // does not match [B, A].
        if (!Arrays.equals(mEducationInfo, that.mEducationInfo)) {
            return false;
        }
        if (!Arrays.equals(mWorkInfo, that.mWorkInfo)) {
            return false;
        }
        if (!Objects.equals(mContactInfo, that.mContactInfo)) {
            return false;
        }
        if (!Objects.equals(tagInfo, that.tagInfo)) {
            return false;
        }
        return Objects.equals(personShowInfo, that.personShowInfo);
    }

    @Override
    public int hashCode() {
        // Uses fields that equals compares; tagInfo is left out, which keeps equal objects hashing alike.
        int result = Objects.hash(mBasicInfo, mContactInfo, personShowInfo);
        // Arrays.hashCode hashes by content, matching Arrays.equals above. The array's own
        // hashCode is identity-based and would give equal profiles different hashes.
        result = 31 * result + Arrays.hashCode(mEducationInfo);
        result = 31 * result + Arrays.hashCode(mWorkInfo);
        return result;
    }

    /**
     * One contact channel value: the data string, the pri value kept as text, and its own data
     * key. Unlike most nested types here it has setters, so its fields can change after parsing,
     * and its hashCode changes with them.
     */
    public static final class ContactDetail implements Serializable {
        @SerializedName("data")
        private String mData;
        @SerializedName("pri")
        private String mPri;
        @SerializedName("data_key")
        private String dataKey;

        public String getData() {
            return mData;
        }

        public void setData(String data) {
            mData = data;
        }

        public void setDataKey(String dataKey) {
            this.dataKey = dataKey;
        }

        public String getPri() {
            return mPri;
        }

        public void setPri(String pri) {
            mPri = pri;
        }

        public String getDataKey() {
            return dataKey;
        }

        /**
         * Lists all three fields in order, each in quotes. A null field prints as the text null
         * inside the quotes, for example mData='null'.
         */
        @Override
        public String toString() {
            return "ContactDetail{" + "mData='" + mData + '\'' + ", mPri='" + mPri + '\'' + ", dataKey='" + dataKey + '\'' + '}';
        }

        /**
         * Uses an exact class check; because the class is final, this behaves like an instanceof
         * test. Fields are compared with Objects.equals, so two nulls count as equal.
         */
        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object == null || ContactDetail.class != object.getClass()) {
                return false;
            }
            ContactDetail that = (ContactDetail) object;
            if (!Objects.equals(mData, that.mData)) {
                return false;
            }
            if (!Objects.equals(mPri, that.mPri)) {
                return false;
            }
            return Objects.equals(dataKey, that.dataKey);
        }

        /**
         * Folds the same three fields equals uses with a 31 multiplier, counting null as 0. For
         * example, mData "a" (hash 97) with the other two null gives 97, then 31 * 97 = 3007, then
         * 31 * 3007 = 93217.
         */
        @Override
        public int hashCode() {
            int result = mData != null ? mData.hashCode() : 0;
            result = 31 * result + (mPri != null ? mPri.hashCode() : 0);
            result = 31 * result + (dataKey != null ? dataKey.hashCode() : 0);
            return result;
        }
    }

    /**
     * Groups four channel entries, each a ContactDetail, under a data key of its own. Any channel
     * can be null when its key is absent, and equals and hashCode accept that through
     * Objects.equals and Objects.hash.
     */
    public static final class ContactInfo implements Serializable {
        @SerializedName("mobile")
        private ContactDetail mMobile;
        @SerializedName("email")
        private ContactDetail mEmail;
        @SerializedName("weixin")
        private ContactDetail mWeixin;
        @SerializedName("qq")
        private ContactDetail mQq;
        @SerializedName("data_key")
        private String mDataKey;

        public ContactDetail getMobile() {
            return mMobile;
        }

        public ContactDetail getEmail() {
            return mEmail;
        }

        public ContactDetail getWeixin() {
            return mWeixin;
        }

        public ContactDetail getQq() {
            return mQq;
        }

        public String getDataKey() {
            return mDataKey;
        }

        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            // instanceof also rejects null, and because the class is final no subclass can get
            // past this check.
            if (!(object instanceof ContactInfo)) {
                return false;
            }
            ContactInfo that = (ContactInfo) object;
            if (!Objects.equals(mDataKey, that.mDataKey)) {
                return false;
            }
            if (!Objects.equals(mMobile, that.mMobile)) {
                return false;
            }
            if (!Objects.equals(mEmail, that.mEmail)) {
                return false;
            }
            if (!Objects.equals(mQq, that.mQq)) {
                return false;
            }
            return Objects.equals(mWeixin, that.mWeixin);
        }

        @Override
        public int hashCode() {
            // Objects.hash takes the same five fields equals checks, so equal instances hash
            // alike. The argument order only affects the resulting value.
            return Objects.hash(mDataKey, mMobile, mEmail, mQq, mWeixin);
        }
    }

    /**
     * One education entry, with the raw start and end times as strings and a data key. It has only
     * getters, so callers read its values as Gson filled them.
     */
    public static final class EducationInfo implements Serializable {
        @SerializedName("start_time")
        private String mStartTime;
        @SerializedName("end_time")
        private String mEndTime;
        @SerializedName("degree")
        private String mDegree;
        @SerializedName("academy")
        private String mAcademy;
        @SerializedName("major")
        private String mMajor;
        @SerializedName("data_key")
        private String mDataKey;


        public String getDegree() {
            return mDegree;
        }

        public String getAcademy() {
            return mAcademy;
        }

        public String getMajor() {
            return mMajor;
        }

        public String getDataKey() {
            return mDataKey;
        }

        /**
         * Builds a display string from the raw start and end values through
         * CommonUtils.formatTimeRange on every call. Nothing is cached, and the raw values stay
         * available through the two getters below.
         */
        public String getFormatTime() {
            return CommonUtils.formatTimeRange(mStartTime, mEndTime);
        }

        public String getStartTime() {
            return mStartTime;
        }

        public String getEndTime() {
            return mEndTime;
        }

        /**
         * Compares the data key first, then degree, academy, both times and major. All six fields
         * also feed hashCode.
         */
        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (!(object instanceof EducationInfo)) {
                return false;
            }
            EducationInfo that = (EducationInfo) object;
            if (!Objects.equals(mDataKey, that.mDataKey)) {
                return false;
            }
            if (!Objects.equals(mDegree, that.mDegree)) {
                return false;
            }
            if (!Objects.equals(mAcademy, that.mAcademy)) {
                return false;
            }
            if (!Objects.equals(mStartTime, that.mStartTime)) {
                return false;
            }
            if (!Objects.equals(mEndTime, that.mEndTime)) {
                return false;
            }
            return Objects.equals(mMajor, that.mMajor);
        }

        @Override
        public int hashCode() {
            return Objects.hash(mDataKey, mDegree, mAcademy, mStartTime, mEndTime, mMajor);
        }
    }

    /**
     * One work entry. active and main_flag arrive as ints and are returned raw, with no boolean
     * conversion like the one BasicInfo applies to its VIP flags.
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
        @SerializedName("active")
        private int mActive;
        @SerializedName("start_time")
        private String mStartTime;
        @SerializedName("end_time")
        private String mEndTime;
        @SerializedName("description")
        private String mDescription;
        @SerializedName("main_flag")
        private int mMainFlag;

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

        public String getDescription() {
            return mDescription;
        }

        public int getMainFlag() {
            return mMainFlag;
        }

        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (!(object instanceof WorkInfo)) {
                return false;
            }
            WorkInfo workInfo = (WorkInfo) object;
            // The two int fields are checked first with !=, before the eight string comparisons.
            if (mActive != workInfo.mActive) {
                return false;
            }
            if (mMainFlag != workInfo.mMainFlag) {
                return false;
            }
            if (!Objects.equals(mDataKey, workInfo.mDataKey)) {
                return false;
            }
            if (!Objects.equals(mCompany, workInfo.mCompany)) {
                return false;
            }
            if (!Objects.equals(mCompanyId, workInfo.mCompanyId)) {
                return false;
            }
            if (!Objects.equals(mDepartment, workInfo.mDepartment)) {
                return false;
            }
            if (!Objects.equals(mTitle, workInfo.mTitle)) {
                return false;
            }
            if (!Objects.equals(mStartTime, workInfo.mStartTime)) {
                return false;
            }
            if (!Objects.equals(mEndTime, workInfo.mEndTime)) {
                return false;
            }
            return Objects.equals(mDescription, workInfo.mDescription);
        }

        /**
         * Objects.hash boxes the two int fields alongside the eight strings, covering all ten
         * fields that equals compares.
         */
        @Override
        public int hashCode() {
            return Objects.hash(mDataKey, mCompany, mCompanyId, mDepartment, mTitle, mActive, mStartTime, mEndTime,
                    mDescription, mMainFlag);
        }

        /**
         * Same formatting as EducationInfo.getFormatTime, applied to this entry's start and end
         * values.
         */
        public String getFormatTime() {
            return CommonUtils.formatTimeRange(mStartTime, mEndTime);
        }
    }


    /**
     * Core profile fields, including company and personal VIP flags stored as ints and location
     * fields for the current town and the hometown. Most fields have setters, so callers can patch
     * the parsed profile, and each change alters equals and hashCode.
     */
    public static final class BasicInfo implements Serializable {
        @SerializedName("name")
        private String mName;
        @SerializedName("company_id")
        private String mCompanyId;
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
        @SerializedName("vip_flag")
        private int mVipFlag;

        /**
         * Returns the raw int, which is 0 when the response had no sex key. This class uses the
         * value only for equality and hashing.
         */
        public int getSex() {
            return sex;
        }

        public void setSex(int sex) {
            this.sex = sex;
        }

        @SerializedName("sex")
        private int sex;
        @SerializedName("industry_id")
        private String industryId;
        @SerializedName("town_province")
        private String townProvince;
        @SerializedName("town_city")
        private String townCity;
        @SerializedName("hometown_province")
        private String hometownProvince;
        @SerializedName("hometown_city")
        private String hometownCity;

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

        public String getIndustryId() {
            return industryId;
        }

        /**
         * Only the exact value 1 counts as true. A 0, a missing key (left at 0) or any other
         * number such as 2 gives false, while getCompanyVip returns the raw value.
         */
        public boolean isCompanyVip() {
            return mCompanyVip == 1;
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

        public String getEmail() {
            return mEmail;
        }

        public void setEmail(String email) {
            mEmail = email;
        }

        /**
         * Same rule as isCompanyVip: true only when vip_flag is exactly 1.
         */
        public boolean isVip() {
            return mVipFlag == 1;
        }

        public int getVipFlag() {
            return mVipFlag;
        }

        public void setVipFlag(int vipFlag) {
            mVipFlag = vipFlag;
        }

        public String getTownProvince() {
            return townProvince;
        }

        public String getTownCity() {
            return townCity;
        }

        public String getHometownProvince() {
            return hometownProvince;
        }

        public String getHometownCity() {
            return hometownCity;
        }

        /**
         * Compares the three int fields first, then all twelve strings. Unlike hashCode, this
         * includes the hometown province and city.
         */
        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object == null || BasicInfo.class != object.getClass()) {
                return false;
            }
            BasicInfo basicInfo = (BasicInfo) object;
            if (mCompanyVip != basicInfo.mCompanyVip) {
                return false;
            }
            if (mVipFlag != basicInfo.mVipFlag) {
                return false;
            }
            if (sex != basicInfo.sex) {
                return false;
            }
            if (!Objects.equals(mName, basicInfo.mName)) {
                return false;
            }
            if (!Objects.equals(mCompanyId, basicInfo.mCompanyId)) {
                return false;
            }
            if (!Objects.equals(mCompany, basicInfo.mCompany)) {
                return false;
            }
            if (!Objects.equals(mDepartment, basicInfo.mDepartment)) {
                return false;
            }
            if (!Objects.equals(mPosition, basicInfo.mPosition)) {
                return false;
            }
            if (!Objects.equals(mAvatar, basicInfo.mAvatar)) {
                return false;
            }
            if (!Objects.equals(mEmail, basicInfo.mEmail)) {
                return false;
            }
            if (!Objects.equals(industryId, basicInfo.industryId)) {
                return false;
            }
            if (!Objects.equals(townProvince, basicInfo.townProvince)) {
                return false;
            }
            if (!Objects.equals(townCity, basicInfo.townCity)) {
                return false;
            }
            if (!Objects.equals(hometownProvince, basicInfo.hometownProvince)) {
                return false;
            }
            return Objects.equals(hometownCity, basicInfo.hometownCity);
        }

        /**
         * Folds thirteen fields with the 31 multiplier, counting null strings as 0 and adding ints
         * as they are. The hometown fields are compared but not hashed, which keeps equal objects
         * hashing alike; profiles that differ only in hometown simply share a hash.
         */
        @Override
        public int hashCode() {
            int result = mName != null ? mName.hashCode() : 0;
            result = 31 * result + (mCompanyId != null ? mCompanyId.hashCode() : 0);
            result = 31 * result + mCompanyVip;
            result = 31 * result + (mCompany != null ? mCompany.hashCode() : 0);
            result = 31 * result + (mDepartment != null ? mDepartment.hashCode() : 0);
            result = 31 * result + (mPosition != null ? mPosition.hashCode() : 0);
            result = 31 * result + (mAvatar != null ? mAvatar.hashCode() : 0);
            result = 31 * result + (mEmail != null ? mEmail.hashCode() : 0);
            result = 31 * result + mVipFlag;
            result = 31 * result + (industryId != null ? industryId.hashCode() : 0);
            result = 31 * result + (townProvince != null ? townProvince.hashCode() : 0);
            result = 31 * result + (townCity != null ? townCity.hashCode() : 0);
            result = 31 * result + sex;
            return result;
        }
    }

    /**
     * A total count plus a list of strings. The count comes from its own JSON key and is not
     * derived from the list, so totalCount and the list's size can differ.
     */
    public static final class PersonShowInfo implements Serializable {
        @SerializedName("total_count")
        private int totalCount;
        @SerializedName("list")
        private List<String> list;

        public int getTotalCount() {
            return totalCount;
        }

        public List<String> getList() {
            return list;
        }

        public void setTotalCount(int totalCount) {
            this.totalCount = totalCount;
        }

        public void setList(List<String> list) {
            this.list = list;
        }


        /**
         * Lists compare element by element in order, so the same strings in another order make two
         * entries unequal. A null list only equals another null list.
         */
        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object == null || PersonShowInfo.class != object.getClass()) {
                return false;
            }
            PersonShowInfo that = (PersonShowInfo) object;
            if (totalCount != that.totalCount) {
                return false;
            }
            return Objects.equals(list, that.list);
        }

        @Override
        public int hashCode() {
            // Objects.hash boxes totalCount and uses the list's hashCode, which is content-based
            // like its equals.
            return Objects.hash(totalCount, list);
        }
    }

}
