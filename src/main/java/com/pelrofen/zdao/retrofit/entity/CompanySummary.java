/*
 * Holds a company's summary as read from a JSON response: Gson fills each private field from the
 * key named in its @SerializedName annotation, and the class exposes the fields through getters. A
 * key missing from the JSON leaves an int at 0, the boolean false and a reference null, so callers
 * must expect null from every String and array getter except getPvCount and getCollectCount, which
 * return "0" instead. The inner classes Mark, Tag and ContactMask model entries of the array
 * fields, and only ContactMask has setters, so its entries can be changed in place after parsing.
 * Every class implements Serializable, so a parsed summary can be passed on whole through Java
 * serialization.
 */
package com.pelrofen.zdao.retrofit.entity;

import com.pelrofen.zdao.api.retrofit.entity.CompanyContact;

import com.pelrofen.zdao.enterprise.company.entity.CompanyExtendInfo;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 公司信息摘要
 */
public class CompanySummary implements Serializable {

    /**
     * Gson writes each field by reflection, not through a setter, and matches it by the key string
     * in the annotation, so a Java field can be renamed freely but changing a key string breaks
     * the mapping for that value.
     */
    @SerializedName(value = "_id")
    private String mId;
    @SerializedName(value = "name")
    private String mName;
    @SerializedName(value = "reg_no")
    private String mRegNo;
    @SerializedName(value = "oper_name")
    private String mOperName;
    /**
     * Numeric status, held beside the text form in mStatus; they come from separate keys and
     * nothing here keeps the two consistent.
     */
    @SerializedName(value = "status_code")
    private int mStatusCode;
    @SerializedName(value = "status")
    private String mStatus;
    @SerializedName(value = "regist_capi")
    private String mRegistCapi;
    /**
     * Kept as the raw string from the response; no parsing happens in this class, so callers
     * convert it themselves and must handle null.
     */
    @SerializedName(value = "regist_capi_int")
    private String mRegistCapiInt;
    @SerializedName(value = "econ_kind")
    private String mEconKind;
    @SerializedName(value = "view_count")
    private int mViewCount;
    @SerializedName(value = "start_date")
    private String mStartDate;
    @SerializedName(value = "start_date_interval")
    private String mStartDateInterval;
    @SerializedName(value = "last_update_time")
    private String mLastUpdateTime;
    @SerializedName(value = "province")
    private String mProvince;
    /**
     * Stays false when can_update is absent from the response.
     */
    @SerializedName(value = "can_update")
    private boolean isCanUpdate;
    @SerializedName(value = "email")
    private String mEmail;
    /**
     * Read back through getTTelephone.
     */
    @SerializedName(value = "telephone")
    private String tmTelephone;
    @SerializedName(value = "address")
    private String mAddress;
    @SerializedName(value = "parameters")
    private String mParameters;
    /**
     * The *_count ints from here on read back as 0 when their key is missing, so a 0 does not show
     * whether the key was sent.
     */
    @SerializedName(value = "related_count")
    private int mRelatedCount;
    @SerializedName(value = "trademarks_count")
    private int mTrademarksCount;
    @SerializedName(value = "domains_count")
    private int mDomainsCount;
    @SerializedName(value = "patents_count")
    private int mPatentsCount;
    @SerializedName(value = "soft_count")
    private int mSoftCount;
    @SerializedName(value = "original_count")
    private int mOriginalCount;
    @SerializedName(value = "certificate_count")
    private int mCertificateCount;
    @SerializedName(value = "finance_analysis_count")
    private int mFinanceAnalysisCount;
    @SerializedName(value = "news_bulletin_count")
    private int mNewsBulletinCount;
    @SerializedName(value = "bigNews_count")
    private int mBigNewsCount;
    @SerializedName(value = "lawsuits_count")
    private int mLawsuitsCount;
    @SerializedName(value = "notice_count")
    private int mNoticeCount;
    @SerializedName(value = "executedpersons_count")
    private int mExecutedpersonsCount;
    @SerializedName(value = "executions_count")
    private int mExecutionsCount;
    @SerializedName(value = "auctions_count")
    private int mAuctionsCount;
    @SerializedName(value = "abnormals_count")
    private int mAbnormalsCount;
    @SerializedName(value = "overduetax_count")
    private int mOverduetaxCount;
    @SerializedName(value = "equity_qualitie_count")
    private int mEquityQualitieCount;
    @SerializedName(value = "mortgage_count")
    private int mMortgageCount;
    @SerializedName(value = "courtnotice_count")
    private int mCourtnoticeCount;
    @SerializedName(value = "reports_count")
    private int mReportsCount;
    @SerializedName(value = "job_count")
    private int mJobCount;
    @SerializedName(value = "news_count")
    private int mNewsCount;
    @SerializedName(value = "partners_count")
    private int mPartnersCount;
    @SerializedName(value = "change_count")
    private int mChangeCount;
    @SerializedName(value = "copyrights_count")
    private int mCopyrightsCount;
    /**
     * Array fields stay null, not empty, when their key is absent, and each getter returns the
     * stored array itself rather than a copy, so writes into it change this summary.
     */
    @SerializedName(value = "tags")
    private Tag[] mTags;
    @SerializedName(value = "open_contacts")
    private int mOpenContacts;
    @SerializedName(value = "open_contacts_count")
    private int mOpenContactsCount;
    /**
     * Kept as a String; getPvCount turns null or empty into "0".
     */
    @SerializedName(value = "pv_count")
    private String mPvCount;
    @SerializedName(value = "collect_count")
    private String mCollectCount;
    @SerializedName(value = "claimed_company")
    private String mClaimedCompany;
    /**
     * Entries are ContactMask instances, whose setters are the only way this class changes after
     * parsing.
     */
    @SerializedName(value = "contacts_mask")
    private ContactMask[] mContactsMask;
    @SerializedName(value = "in_org_name")
    private String mInOrgName;
    @SerializedName(value = "contacts_mobile_num")
    private String contactMobileNum;
    @SerializedName(value = "baike_desc_url")
    private String mBaikeDescUrl;
    @SerializedName(value = "company_marks")
    private Mark[] mCompanyMarks;
    @SerializedName(value = "contact_logos")
    private String[] contactLogos;
    /**
     * Java serialization of a summary also writes this object and mContactList, so when they are
     * non-null their classes must be serializable too, or writeObject throws
     * NotSerializableException.
     */
    @SerializedName(value = "extend_info")
    private CompanyExtendInfo mCompanyExtendInfo;
    @SerializedName(value = "contact_list_count")
    private int mContactListCount;
    /**
     * Read only as a flag, through isShowContactBrief.
     */
    @SerializedName(value = "contact_show_brief")
    private int mContactShowBrief;
    @SerializedName(value = "contact_list")
    private CompanyContact[] mContactList;
    @SerializedName(value = "contact_status")
    private int mContactStatus;

    public String getParameters() {
        return mParameters;
    }

    public String getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public String getRegNo() {
        return mRegNo;
    }

    public String getOperName() {
        return mOperName;
    }

    public int getStatusCode() {
        return mStatusCode;
    }

    public String getStatus() {
        return mStatus;
    }

    public Mark[] getCompanyMarks() {
        return mCompanyMarks;
    }

    public String getRegistCapi() {
        return mRegistCapi;
    }

    public String getRegistCapiInt() {
        return mRegistCapiInt;
    }

    public String getEconKind() {
        return mEconKind;
    }

    public int getViewCount() {
        return mViewCount;
    }

    public String getStartDate() {
        return mStartDate;
    }

    public String getStartDateInterval() {
        return mStartDateInterval;
    }

    public String getLastUpdateTime() {
        return mLastUpdateTime;
    }

    public String getProvince() {
        return mProvince;
    }

    public boolean isCanUpdate() {
        return isCanUpdate;
    }

    public String getTTelephone() {
        return tmTelephone;
    }

    public String getEmail() {
        return mEmail;
    }

    public String getAddress() {
        return mAddress;
    }

    public int getRelatedCount() {
        return mRelatedCount;
    }

    public int getTrademarksCount() {
        return mTrademarksCount;
    }

    public int getDomainsCount() {
        return mDomainsCount;
    }

    public int getPatentsCount() {
        return mPatentsCount;
    }

    public int getSoftCount() {
        return mSoftCount;
    }

    public int getOriginalCount() {
        return mOriginalCount;
    }

    public int getCertificateCount() {
        return mCertificateCount;
    }

    public int getLawsuitsCount() {
        return mLawsuitsCount;
    }

    public int getNoticeCount() {
        return mNoticeCount;
    }

    public int getExecutedpersonsCount() {
        return mExecutedpersonsCount;
    }

    public int getExecutionsCount() {
        return mExecutionsCount;
    }

    public int getAuctionsCount() {
        return mAuctionsCount;
    }

    public int getAbnormalsCount() {
        return mAbnormalsCount;
    }

    public int getOverduetaxCount() {
        return mOverduetaxCount;
    }

    public int getEquityQualitieCount() {
        return mEquityQualitieCount;
    }

    public int getMortgageCount() {
        return mMortgageCount;
    }

    public int getCourtnoticeCount() {
        return mCourtnoticeCount;
    }

    public int getReportsCount() {
        return mReportsCount;
    }

    public int getJobCount() {
        return mJobCount;
    }

    public int getNewsCount() {
        return mNewsCount;
    }

    public int getPartnersCount() {
        return mPartnersCount;
    }

    public int getChangeCount() {
        return mChangeCount;
    }

    public int getCopyrightsCount() {
        return mCopyrightsCount;
    }

    public int getFinanceAnalysisCount() {
        return mFinanceAnalysisCount;
    }

    public int getNewsBulletinCount() {
        return mNewsBulletinCount;
    }

    public int getBigNewsCount() {
        return mBigNewsCount;
    }

    public String getBaikeDescUrl() {
        return mBaikeDescUrl;
    }

    public Tag[] getTags() {
        return mTags;
    }

    public int getOpenContacts() {
        return mOpenContacts;
    }

    public int getmOpenContactsCount() {
        return mOpenContactsCount;
    }

    /**
     * TextUtils.isEmpty is true for null and for "", so a missing or empty pv_count both come back
     * as "0", while "12" comes back unchanged; any other text, whitespace included, passes
     * straight through.
     */
    public String getPvCount() {
        return TextUtils.isEmpty(mPvCount) ? "0" : mPvCount;
    }

    /**
     * Same rule as getPvCount, applied to collect_count.
     */
    public String getCollectCount() {
        return TextUtils.isEmpty(mCollectCount) ? "0" : mCollectCount;
    }

    public String getClaimedCompany() {
        return mClaimedCompany;
    }

    public String getInOrgName() {
        return mInOrgName;
    }

    public ContactMask[] getContactsMask() {
        return mContactsMask;
    }

    public int getContactListCount() {
        return mContactListCount;
    }

    /**
     * Only the exact value 1 gives true; 0, 2, -1 and a missing key, which leaves 0, all give
     * false.
     */
    public boolean isShowContactBrief() {
        return mContactShowBrief == 1;
    }

    /**
     * Returns the parsed array, which is null when contact_list is absent; mContactListCount comes
     * from its own key and is not derived from this array's length.
     */
    public CompanyContact[] getContactList() {
        return mContactList;
    }

    public int getContactStatus() {
        return mContactStatus;
    }

    public CompanyExtendInfo getCompanyExtendInfo() {
        return mCompanyExtendInfo;
    }

    public String getContactMobileNum() {
        return contactMobileNum;
    }

    public String[] getContactLogos() {
        return contactLogos;
    }

    /**
     * Non-static inner class, so an instance can hold a reference to an enclosing CompanySummary,
     * and Java serialization of a Mark writes that enclosing object too when the reference is set.
     */
    public class Mark implements Serializable {
        @SerializedName(value = "type")
        private int mType;
        @SerializedName(value = "value")
        private String mValue;

        public int getType() {
            return mType;
        }

        public String getValue() {
            return mValue;
        }

        /**
         * The printed label is KeyData, not Mark, which matters when searching log output.
         */
        @Override
        public String toString() {
            return "KeyData{"
                    + "mType=" + mType
                    + ", mValue='" + mValue + '\'' + '}';
        }
    }

    /**
     * Models entries of the tags array; its getters keep the m prefix, so callers use getmKey,
     * getmTag, getmUrl and getmDesc.
     */
    public class Tag implements Serializable {
        @SerializedName(value = "key")
        private int mKey;
        @SerializedName(value = "tag")
        private String mTag;
        @SerializedName(value = "url")
        private String mUrl;
        @SerializedName(value = "desc")
        private String mDesc;

        public int getmKey() {
            return mKey;
        }

        public String getmTag() {
            return mTag;
        }

        public String getmUrl() {
            return mUrl;
        }

        public String getmDesc() {
            return mDesc;
        }

        @Override
        public String toString() {
            return "Tag{" +
                    "mKey=" + mKey +
                    ", mTag='" + mTag + '\'' +
                    ", mUrl='" + mUrl + '\'' +
                    ", mDesc='" + mDesc + '\'' +
                    '}';
        }
    }

    /**
     * Models entries of contacts_mask; unlike Mark and Tag it has setters, so the contact text and
     * feedback fields can be updated on an instance already held in a summary's array.
     */
    public class ContactMask implements Serializable {
        @SerializedName(value = "type")
        private String mType;
        @SerializedName(value = "contact")
        private String mContact;
        @SerializedName(value = "tag")
        private String mTag;
        @SerializedName(value = "show_logo")
        private String mShowLogo;
        /**
         * Held exactly as received and only handed out by getCiphertext; nothing in this class
         * reads or transforms it.
         */
        @SerializedName(value = "ciphertext")
        private String mCiphertext;
        @SerializedName(value = "useful_count")
        private int mUsefulCount;
        @SerializedName(value = "useless_count")
        private int mUselessCount;
        @SerializedName(value = "feedback_status")
        private int mFeedbackStatus;

        public int getFeedbackStatus() {
            return mFeedbackStatus;
        }

        public String getType() {
            return mType;
        }

        public String getContact() {
            return mContact;
        }

        public String getTag() {
            return mTag;
        }

        public String getShowLogo() {
            return mShowLogo;
        }

        public String getCiphertext() {
            return mCiphertext;
        }

        public int getUsefulCount() {
            return mUsefulCount;
        }

        public int getUselessCount() {
            return mUselessCount;
        }

        /**
         * Writes the field directly with no checks; since getContactsMask returns the stored
         * array, the change is seen by every holder of the same summary.
         */
        public void setContact(String contact) {
            this.mContact = contact;
        }

        /**
         * Accepts any int, negatives included, and keeps no relation to mUselessCount.
         */
        public void setUsefulCount(int mUsefulCount) {
            this.mUsefulCount = mUsefulCount;
        }

        public void setUselessCount(int mUselessCount) {
            this.mUselessCount = mUselessCount;
        }

        public void setFeedbackStatus(int mFeedbackStatus) {
            this.mFeedbackStatus = mFeedbackStatus;
        }

        /**
         * Prints every field, mContact and mCiphertext included, so logging this output writes
         * those values out as well.
         */
        @Override
        public String toString() {
            return "ContactMask{" +
                    "mType='" + mType + '\'' +
                    ", mContact='" + mContact + '\'' +
                    ", mTag='" + mTag + '\'' +
                    ", mShowLogo='" + mShowLogo + '\'' +
                    ", mCiphertext='" + mCiphertext + '\'' +
                    ", mUsefulCount=" + mUsefulCount +
                    ", mUselessCount=" + mUselessCount +
                    ", mFeedbackStatus=" + mFeedbackStatus +
                    '}';
        }
    }
}
