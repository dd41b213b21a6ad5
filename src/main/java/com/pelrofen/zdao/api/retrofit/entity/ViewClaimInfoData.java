/*
 * Serializable claim status result read by Gson: company identifiers and name, a creation time,
 * and a nested PersonalInfo describing the person who made the claim. PersonalInfo holds position,
 * company, company id, avatar, name and department strings, plus an integer company_vip value that
 * isCompanyVip turns into a boolean. Both classes expose read-only getters and print every field
 * in toString.
 */
package com.pelrofen.zdao.api.retrofit.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 查看认领状态返回结果
 */
public class ViewClaimInfoData implements Serializable {
    /**
     * Kept apart from mCompanyID because cp_id and company_id are separate keys in the JSON.
     */
    @SerializedName("cp_id")
    private String mCpID;

    /**
     * 公司名称
     */
    @SerializedName("company_name")
    private String mCompanyName;

    /**
     * 创建时间
     */
    @SerializedName("create_time")
    private long mCreateTime;

    /**
     * 公司id
     */
    @SerializedName("company_id")
    private String mCompanyID;

    /**
     * 个人认领信息
     */
    @SerializedName("personal_info")
    private PersonalInfo mPersonalInfo;

    public String getCompanyID() {
        return mCompanyID;
    }

    public String getCompanyName() {
        return mCompanyName;
    }

    public String getCpID() {
        return mCpID;
    }

    /**
     * Returns the raw long from create_time without converting its unit. It reads 0 when the key
     * was absent.
     */
    public long getCreateTime() {
        return mCreateTime;
    }

    /**
     * Null when the JSON carries no personal_info object.
     */
    public PersonalInfo getPersonalInfo() {
        return mPersonalInfo;
    }

    @Override
    public String toString() {
        // PersonalInfo is printed through its own toString, so one call logs the whole claim.
        return "ViewClaimInfoData{" +
                "mCompanyName='" + mCompanyName + '\'' +
                ", mCreateTime=" + mCreateTime +
                ", mCpID='" + mCpID + '\'' +
                ", mCompanyID='" + mCompanyID + '\'' +
                ", mPersonalInfo=" + mPersonalInfo +
                '}';
    }

    /**
     * Static nested class, so instances need no enclosing ViewClaimInfoData.
     */
    public static class PersonalInfo implements Serializable {
        /**
         * 个人职位
         */
        @SerializedName("position")
        private String mPosition;
        /**
         * 个人认领的公司名称
         */
        @SerializedName("company")
        private String mCompany;
        /**
         * 个人认领的公司id
         */
        @SerializedName("company_id")
        private String mCompanyID;
        /**
         * 1：该公司是vip
         */
        @SerializedName("company_vip")
        private int mCompanyVip;
        /**
         * 个人头像
         */
        @SerializedName("avatar")
        private String mAvatar;
        /**
         * 个人姓名
         */
        @SerializedName("name")
        private String mName;
        /**
         * 个人所在部门
         */
        @SerializedName("department")
        private String mDepartment;

        public String getAvatar() {
            return mAvatar;
        }

        public String getCompany() {
            return mCompany;
        }

        public String getCompanyID() {
            return mCompanyID;
        }

        /**
         * Returns the raw company_vip int. isCompanyVip gives the boolean view of the same field.
         */
        public int getCompanyVip() {
            return mCompanyVip;
        }

        public String getDepartment() {
            return mDepartment;
        }

        public String getName() {
            return mName;
        }

        public String getPosition() {
            return mPosition;
        }

        /**
         * Only 1 means VIP, matching the field's own comment. A value of 0, a missing key or any
         * other value gives false.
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

}
