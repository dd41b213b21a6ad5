/*
 * Holds a company claim record: when it was filed, the claimed company's name and id, a claim
 * number, and a nested PersonalInfo with the applicant's own company, position, department,
 * avatar, name and VIP flag. Gson fills both levels from the annotated keys and neither class has
 * setters, so the data stays as parsed. The outer toString nests the PersonalInfo string, giving
 * one line for the whole record.
 */
package com.pelrofen.zdao.retrofit.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 公司认证信息数据
 */

public class ViewClaimInfoData implements Serializable {

    /**
     * 申请时间戳
     */
    @SerializedName(value = "create_time")
    private long mCreateTime;

    /**
     * 申请公司名称
     */
    @SerializedName(value = "company_name")
    private String mCompanyName;

    /**
     * 申请有效编号
     */
    @SerializedName(value = "cp_id")
    private String mCpID;

    /**
     * 申请公司ID
     */
    @SerializedName(value = "company_id")
    private String mCompanyID;

    /**
     * 申请人信息
     */
    @SerializedName(value = "personal_info")
    private PersonalInfo mPersonalInfo;

    public String getCompanyName() {
        return mCompanyName;
    }

    /**
     * Returned as a raw long with no conversion here; callers decide how to turn it into a date.
     */
    public long getCreateTime() {
        return mCreateTime;
    }

    public String getCpID() {
        return mCpID;
    }

    public String getCompanyID() {
        return mCompanyID;
    }

    public PersonalInfo getPersonalInfo() {
        return mPersonalInfo;
    }

    /**
     * Its company and company_id describe the applicant's own employer, kept apart from the outer
     * company being claimed, so the two values can differ.
     */
    public static class PersonalInfo implements Serializable {
        /**
         * 申请人所在公司名称
         */
        @SerializedName(value = "company")
        private String mCompany;

        /**
         * 申请人所在公司的职位
         */
        @SerializedName(value = "position")
        private String mPosition;

        /**
         * 申请人所在公司的ID
         */
        @SerializedName(value = "company_id")
        private String mCompanyID;

        /**
         * 申请人所在公司是否为VIP会员: 1为会员,其他为非会员
         */
        @SerializedName(value = "company_vip")
        private int mCompanyVip;

        /**
         * 申请人头像地址
         */
        @SerializedName(value = "avatar")
        private String mAvatar;

        /**
         * 申请人姓名
         */
        @SerializedName(value = "name")
        private String mName;

        @SerializedName(value = "department")
        private String mDepartment;

        public String getCompany() {
            return mCompany;
        }

        public String getPosition() {
            return mPosition;
        }

        public String getCompanyID() {
            return mCompanyID;
        }

        /**
         * Returns the raw number, while isCompanyVip reduces it to true or false.
         */
        public int getCompanyVip() {
            return mCompanyVip;
        }

        public String getAvatar() {
            return mAvatar;
        }

        public String getName() {
            return mName;
        }

        public String getDepartment() {
            return mDepartment;
        }

        /**
         * Only exactly 1 gives true; 0, 2 or a missing key, which leaves the default 0, all give
         * false.
         */
        public boolean isCompanyVip() {
            return mCompanyVip == 1;
        }

        @Override
        public String toString() {
            return "PersonalInfo{" +
                    "mCompany='" + mCompany + '\'' +
                    ", mPosition='" + mPosition + '\'' +
                    ", mCompanyID='" + mCompanyID + '\'' +
                    ", mCompanyVip=" + mCompanyVip +
                    ", mAvatar='" + mAvatar + '\'' +
                    ", mName='" + mName + '\'' +
                    ", mDepartment='" + mDepartment + '\'' +
                    '}';
        }
    }

    /**
     * A missing PersonalInfo prints as null, because string concatenation turns a null reference
     * into the text "null".
     */
    @Override
    public String toString() {
        return "ViewClaimInfoData{" +
                "mCompanyName='" + mCompanyName + '\'' +
                ", mCreateTime=" + mCreateTime +
                ", mCpID='" + mCpID + '\'' +
                ", mCompanyID='" + mCompanyID + '\'' +
                ", mPersonalInfo=" + mPersonalInfo +
                '}';
    }
}
