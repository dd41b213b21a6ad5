/*
 * Holds a friend recommendation response parsed by Gson. It carries counts, lists of company IDs,
 * contacts and related people, two integer flags that control display, and a nested FuncConfig
 * that describes a contact-loading feature. The nested classes CompanyContact, FuncConfig and
 * LoadContactConfig are filled by Gson while it parses their enclosing objects. Callers read most
 * fields through getters, while the display flags and the config also have setters so they can be
 * overridden after parsing.
 */
package com.pelrofen.zdao.retrofit.entity;

import com.pelrofen.zdao.api.retrofit.entity.CompanyContact;

import com.google.gson.annotations.SerializedName;
import com.pelrofen.zdao.api.retrofit.entity.RelationshipPerson;

import java.io.Serializable;
import java.util.List;

public class RecommendFriendsEntity implements Serializable {

    /**
     * These string constants name kinds of recommendation list. No field of this class is typed or
     * checked against them.
     */
    public final static String TYPE_FRIEND_COMPANY_DISTRIBUTION = "friend_company_distribution";

    /**
     * 曾经同地点或同公司的同事
     */
    public final static String TYPE_COLLEAGUE_USER_LIST = "colleague_user_list";

    /**
     * 曾经同专业或同学校的同学
     */
    public final static String TYPE_SCHOOLFELLOW_USER_LIST = "schoolfellow_user_list";

    /**
     * 可能认识的人
     */
    public final static String TYPE_COMPANY_RCM_FRIEND = "company_rcm_friend";

    public final static String TYPE_RANDOM_RECOMMEND = "random_recommend";

    /**
     * The JSON key is total_num, although the field and getter say TotalCardNum.
     */
    @SerializedName("total_num")
    private int mTotalCardNum;

    @SerializedName("once_company_num")
    private int mOnceCompanyNum;

    @SerializedName("bis_company_num")
    private int mBisCompanyNum;

    /**
     * A list of company ID strings. It is null when the key is absent and is returned without
     * copying.
     */
    @SerializedName("once_company_list")
    private List<String> mOnceCompanyIdList;

    /**
     * The two contact lists are filled from rcm_contacts and company_contacts respectively, and
     * either can be null independently.
     */
    @SerializedName("rcm_contacts")
    private List<CompanyContact> mRecommendContacts;

    @SerializedName("company_contacts")
    private List<CompanyContact> mCompanyContacts;

    @SerializedName("data_list")
    private List<RelationshipPerson> mDataList;

    @SerializedName("status")
    private int mStatus;

    /**
     * The initial value of 1 survives when the key is missing, because Gson builds this class
     * through its no-arg constructor, which runs the field initializers, before it fills fields.
     * An explicit 0 in the JSON overrides it.
     */
    @SerializedName("company_info")
    private int mCompanyInfo = 1; // 控制公司信息显示与否，显示：1，不显示：0

    @SerializedName("education_info")
    private int mEducationInfo = 1; // 控制学校信息显示与否，显示：1，不显示：0

    /**
     * This is null when func_config is absent, so getConfig().getLoadContact() needs a null check
     * first.
     */
    @SerializedName("func_config")
    private FuncConfig mConfig;

    public int getCompanyInfo() {
        return mCompanyInfo;
    }

    public void setCompanyInfo(int companyInfo) {
        this.mCompanyInfo = companyInfo;
    }

    public int getEducationInfo() {
        return mEducationInfo;
    }

    public void setEducationInfo(int educationInfo) {
        this.mEducationInfo = educationInfo;
    }

    public FuncConfig getConfig() {
        return mConfig;
    }

    public void setConfig(FuncConfig config) {
        mConfig = config;
    }

    public int getStatus() {
        return mStatus;
    }

    public List<CompanyContact> getCompanyContacts() {
        return mCompanyContacts;
    }

    public List<CompanyContact> getRecommendContacts() {
        return mRecommendContacts;
    }

    public int getTotalCardNum() {
        return mTotalCardNum;
    }

    public List<RelationshipPerson> getDataList() {
        return mDataList;
    }

    public int getOnceCompanyNum() {
        return mOnceCompanyNum;
    }

    public int getBisCompanyNum() {
        return mBisCompanyNum;
    }

    public List<String> getOnceCompanyIdList() {
        return mOnceCompanyIdList;
    }

    @Override
    public String toString() {
        return "RecommendFriendsEntity{" + "mTotalCardNum=" + mTotalCardNum + ", mDataList=" + mDataList + ", mOnceCompanyNum=" +
                mOnceCompanyNum + ", mBisCompanyNum=" + mBisCompanyNum + ", mOnceCompanyIdList=" + mOnceCompanyIdList + '}';
    }

    /**
     * Holds one contact. The JSON key mobile maps to the field spelled mMoblie, and the getters
     * and setters keep that spelling.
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

        public int getUtype() {
            return mUtype;
        }

        public String getCname() {
            return mCname;
        }

        public String getMoblie() {
            return mMoblie;
        }

        public String getCpId() {
            return mCpId;
        }

        /**
         * The setters let a caller fill or change a contact after parsing; each one just stores
         * its value.
         */
        public void setCpId(String cpId) {
            this.mCpId = cpId;
        }

        public void setCname(String cname) {
            this.mCname = cname;
        }

        public void setMoblie(String moblie) {
            this.mMoblie = moblie;
        }

        public void setUtype(int utype) {
            this.mUtype = utype;
        }

        @Override
        public String toString() {
            // Debug output; unlike the other string fields, the mobile and cpId values print
            // without quotes.
            return "CompanyContact{" + "mCname='" + mCname + '\'' + ", mMoblie=" + mMoblie + ", mUtype=" + mUtype + ", mCpId=" + mCpId + '}';
        }
    }

    /**
     * Groups feature settings received under func_config. Only the load_contacts entry is read
     * here.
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

        public class LoadContactConfig implements Serializable {
            /**
             * Kept as a string, so callers compare against "1" or "0" rather than against
             * integers.
             */
            @SerializedName("is_show")
            private String show; // 是否展示此功能（1：展示；0：不展示）

            @SerializedName("title")
            private String title; // 功能标题

            @SerializedName("context")
            private String context; // 文案

            @SerializedName("url")
            private String url; // 跳转链接

            public String getShow() {
                return show;
            }

            public String getTitle() {
                return title;
            }

            public String getContext() {
                return context;
            }

            public String getUrl() {
                return url;
            }
        }
    }
}
