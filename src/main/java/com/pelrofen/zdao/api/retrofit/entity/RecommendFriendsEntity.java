/*
 * Holds a recommend-friends response: a total count, a list of recommended people, company counts
 * and ids, a status, two on/off switches, a function config and two contact lists. CompanyContact
 * and FuncConfig are non-static inner classes, so each instance is tied to an enclosing entity.
 * Setters let the switches and the config be changed after parsing.
 */
package com.pelrofen.zdao.api.retrofit.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class RecommendFriendsEntity implements Serializable {

    /**
     * Each TYPE_* value is a snake_case string, so comparing a type against it needs equals rather
     * than ==.
     */
    public static final String TYPE_COLLEAGUE_USER_LIST = "colleague_user_list";
    public static final String TYPE_SCHOOLFELLOW_USER_LIST = "schoolfellow_user_list";
    public static final String TYPE_RANDOM_RECOMMEND = "random_recommend";
    public static final String TYPE_COMPANY_RCM_FRIEND = "company_rcm_friend";
    public static final String TYPE_FRIEND_COMPANY_DISTRIBUTION = "friend_company_distribution";

    @SerializedName("total_num")
    private int mTotalCardNum;

    @SerializedName("data_list")
    private List<RelationshipPerson> mDataList;

    @SerializedName("once_company_num")
    private int mOnceCompanyNum; // 同事所在企业个数

    @SerializedName("bis_company_num")
    private int mBisCompanyNum; // 业务往来企业个数

    @SerializedName("once_company_list")
    private List<String> mOnceCompanyIdList;

    @SerializedName("status")
    private int mStatus;

    /**
     * Starts at 1, which means on. Gson builds this class through its implicit no-argument
     * constructor, so this initializer runs first. A response without company_info therefore keeps
     * 1, while an explicit 0 turns the switch off.
     */
    @SerializedName("company_info")
    private int mCompanyInfo = 1;//1开启 0关闭

    /**
     * Works like mCompanyInfo: a missing education_info key leaves 1, and any value sent in the
     * JSON overwrites it.
     */
    @SerializedName("education_info")
    private int mEducationInfo = 1;//1开启 0关闭

    @SerializedName("func_config")
    private FuncConfig mConfig;

    @SerializedName("company_contacts")
    private List<CompanyContact> mCompanyContacts;

    @SerializedName("rcm_contacts")
    private List<CompanyContact> mRecommendContacts;

    public int getBisCompanyNum() {
        return mBisCompanyNum;
    }

    public List<CompanyContact> getCompanyContacts() {
        return mCompanyContacts;
    }

    public int getCompanyInfo() {
        return mCompanyInfo;
    }

    public FuncConfig getConfig() {
        return mConfig;
    }

    public List<RelationshipPerson> getDataList() {
        return mDataList;
    }

    public int getEducationInfo() {
        return mEducationInfo;
    }

    public List<String> getOnceCompanyIdList() {
        return mOnceCompanyIdList;
    }

    public int getOnceCompanyNum() {
        return mOnceCompanyNum;
    }

    public List<CompanyContact> getRecommendContacts() {
        return mRecommendContacts;
    }

    public int getStatus() {
        return mStatus;
    }

    public int getTotalCardNum() {
        return mTotalCardNum;
    }

    public void setCompanyInfo(int companyInfo) {
        mCompanyInfo = companyInfo;
    }

    public void setConfig(FuncConfig config) {
        mConfig = config;
    }

    public void setEducationInfo(int educationInfo) {
        mEducationInfo = educationInfo;
    }

    /**
     * Prints only the total, the people list, both company counts and the company id list. The
     * status, both switches, the config and both contact lists are left out of the output.
     */
    @Override
    public String toString() {
        return "RecommendFriendsEntity{" +
                "mTotalCardNum=" + mTotalCardNum +
                ", mDataList=" + mDataList +
                ", mOnceCompanyNum=" + mOnceCompanyNum +
                ", mBisCompanyNum=" + mBisCompanyNum +
                ", mOnceCompanyIdList=" + mOnceCompanyIdList +
                '}';
    }

    /**
     * As a non-static inner class it holds a reference to the enclosing RecommendFriendsEntity, so
     * creating one directly needs an outer instance, as in entity.new CompanyContact().
     */
    public class CompanyContact implements Serializable {
        @SerializedName("cname")
        private String mCname;
        @SerializedName("mobile")
        private String mMoblie;
        @SerializedName("utype")
        private int mUtype;
        @SerializedName("cp_id")
        private String mCpId;

        public String getCname() {
            return mCname;
        }

        public String getCpId() {
            return mCpId;
        }

        public String getMoblie() {
            return mMoblie;
        }

        public int getUtype() {
            return mUtype;
        }

        public void setCname(String name) {
            mCname = name;
        }

        public void setCpId(String cpId) {
            mCpId = cpId;
        }

        public void setMoblie(String phone) {
            mMoblie = phone;
        }

        public void setUtype(int utype) {
            mUtype = utype;
        }

        @Override
        public String toString() {
            return "CompanyContact{" +
                    "mCname='" + mCname + '\'' +
                    ", mMoblie=" + mMoblie +
                    ", mUtype=" + mUtype +
                    ", mCpId=" + mCpId +
                    '}';
        }
    }

    /**
     * Holds the load_contacts block. Its LoadContactConfig is nested one level further and refers
     * back to a FuncConfig instance.
     */
    public class FuncConfig implements Serializable {
        @SerializedName("load_contacts")
        private LoadContactConfig loadContact;

        public LoadContactConfig getLoadContact() {
            return loadContact;
        }

        public void setLoadContact(LoadContactConfig loadContact) {
            this.loadContact = loadContact;
        }

        /**
         * Maps is_show, title, context and url, all kept as Strings, so is_show arrives as text
         * rather than as a boolean.
         */
        public class LoadContactConfig implements Serializable {
            @SerializedName("is_show")
            private String isShow;
            @SerializedName("title")
            private String title;
            @SerializedName("context")
            private String context;
            @SerializedName("url")
            private String url;
        }
    }
}
