package com.pelrofen.zdao.company.entity;

import android.content.Context;
import android.text.TextUtils;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.api.retrofit.entity.CompanyContact;

import java.io.Serializable;
import java.util.Calendar;

public class CompanySummary implements Serializable {
    @com.google.gson.a.c(a = "_id")
    private String mId;

    @com.google.gson.a.c(a = "name")
    private String mName;

    @com.google.gson.a.c(a = "reg_no")
    private String mRegNo;

    @com.google.gson.a.c(a = "oper_name")
    private String mOperName;

    @com.google.gson.a.c(a = "status_code")
    private int mStatusCode;

    @com.google.gson.a.c(a = "status")
    private String mStatus;

    @com.google.gson.a.c(a = "econ_kind")
    private String mEconKind;

    @com.google.gson.a.c(a = "view_count")
    private int mViewCount;

    @com.google.gson.a.c(a = "regist_capi")
    private String mRegistCapi;

    @com.google.gson.a.c(a = "regist_capi_int")
    private String mRegistCapiInt;

    @com.google.gson.a.c(a = "start_date")
    private String mStartDate;

    @com.google.gson.a.c(a = "start_date_interval")
    private String mStartDateInterval;

    @com.google.gson.a.c(a = "last_update_time")
    private String mLastUpdateTime;

    @com.google.gson.a.c(a = "can_update")
    private boolean isCanUpdate;

    @com.google.gson.a.c(a = "province")
    private String mProvince;

    @com.google.gson.a.c(a = "telephone")
    private String tmTelephone;

    @com.google.gson.a.c(a = "email")
    private String mEmail;

    @com.google.gson.a.c(a = "address")
    private String mAddress;

    @com.google.gson.a.c(a = "related_count")
    private int mRelatedCount;

    @com.google.gson.a.c(a = "trademarks_count")
    private int mTrademarksCount;

    @com.google.gson.a.c(a = "domains_count")
    private int mDomainsCount;

    @com.google.gson.a.c(a = "patents_count")
    private int mPatentsCount;

    @com.google.gson.a.c(a = "soft_count")
    private int mSoftCount;

    @com.google.gson.a.c(a = "original_count")
    private int mOriginalCount;

    @com.google.gson.a.c(a = "certificate_count")
    private int mCertificateCount;

    @com.google.gson.a.c(a = "lawsuits_count")
    private int mLawsuitsCount;

    @com.google.gson.a.c(a = "notice_count")
    private int mNoticeCount;

    @com.google.gson.a.c(a = "executedpersons_count")
    private int mExecutedpersonsCount;

    @com.google.gson.a.c(a = "executions_count")
    private int mExecutionsCount;

    @com.google.gson.a.c(a = "auctions_count")
    private int mAuctionsCount;

    @com.google.gson.a.c(a = "abnormals_count")
    private int mAbnormalsCount;

    @com.google.gson.a.c(a = "overduetax_count")
    private int mOverduetaxCount;

    @com.google.gson.a.c(a = "equity_qualitie_count")
    private int mEquityQualitieCount;

    @com.google.gson.a.c(a = "mortgage_count")
    private int mMortgageCount;

    @com.google.gson.a.c(a = "courtnotice_count")
    private int mCourtnoticeCount;

    @com.google.gson.a.c(a = "reports_count")
    private int mReportsCount;

    @com.google.gson.a.c(a = "job_count")
    private int mJobCount;

    @com.google.gson.a.c(a = "news_count")
    private int mNewsCount;

    @com.google.gson.a.c(a = "partners_count")
    private int mPartnersCount;

    @com.google.gson.a.c(a = "change_count")
    private int mChangeCount;

    @com.google.gson.a.c(a = "copyrights_count")
    private int mCopyrightsCount;

    @com.google.gson.a.c(a = "finance_analysis_count")
    private int mFinanceAnalysisCount;

    @com.google.gson.a.c(a = "news_bulletin_count")
    private int mNewsBulletinCount;

    @com.google.gson.a.c(a = "bigNews_count")
    private int mBigNewsCount;

    @com.google.gson.a.c(a = "baike_desc_url")
    private String mBaikeDescUrl;

    @com.google.gson.a.c(a = "tags")
    private Tag[] mTags;

    @com.google.gson.a.c(a = "contact_show_brief")
    private int mContactShowBrief;

    @com.google.gson.a.c(a = "open_contacts")
    private int mOpenContacts;

    @com.google.gson.a.c(a = "open_contacts_count")
    private int mOpenContactsCount;

    @com.google.gson.a.c(a = "pv_count")
    private String mPvCount;

    @com.google.gson.a.c(a = "collect_count")
    private String mCollectCount;

    @com.google.gson.a.c(a = "claimed_company")
    private String mClaimedCompany;

    @com.google.gson.a.c(a = "in_org_name")
    private String mInOrgName;

    @com.google.gson.a.c(a = "contacts_mask")
    private ContactMask[] mContactsMask;

    @com.google.gson.a.c(a = "contact_list_count")
    private int mContactListCount;

    @com.google.gson.a.c(a = "contact_list")
    private CompanyContact[] mContactList;

    @com.google.gson.a.c(a = "contact_status")
    private int mContactStatus;

    @com.google.gson.a.c(a = "extend_info")
    private CompanyExtendInfo mCompanyExtendInfo;

    @com.google.gson.a.c(a = "contacts_mobile_num")
    private int contactMobileNum;
    @com.google.gson.a.c(a = "contact_logos")
    private String[] contactLogos;

    @com.google.gson.a.c(a = "company_marks")
    private Mark[] mCompanyMarks;

    @com.google.gson.a.c(a = "parameters")
    private String mParameters;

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

    public void setRegistCapi(String regist) {
        mRegistCapi = regist;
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

    /**
     * 设置注册时间
     *
     * @param startDate
     */
    public void setStartDate(String startDate) {
        mStartDate = startDate;
    }

    public String getSetupYear(Context mContext) {
        if (!TextUtils.isEmpty(mStartDate)) {
            String[] arr = mStartDate.split("-");
            if (arr.length == 3) {
                try {
                    int setupYear = Calendar.getInstance().get(Calendar.YEAR) - Integer.parseInt(arr[0]);
                    int setupMonth = Calendar.getInstance().get(Calendar.MONTH) + 1 - Integer.parseInt(arr[1]);
                    int setupDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH) - Integer.parseInt(arr[2]);
                    if (setupMonth < 0 || (setupMonth == 0 && setupDay < 0)) {
                        setupYear--;
                    }
                    if (setupYear >= 1) {
                        return mContext.getResources().getString(R.string.set_up_years, String.valueOf(setupYear));
                    } else {
                        return mContext.getResources().getString(R.string.set_up_less_1_year);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        //成立时间不存在时
        return "-";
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

    public String getPvCount() {
        return (TextUtils.isEmpty(mPvCount) || TextUtils.equals("null" , mPvCount)) ? "0" : mPvCount;
    }

    public String getCollectCount() {
        return (TextUtils.isEmpty(mCollectCount) || TextUtils.equals("null" , mCollectCount)) ? "0" : mCollectCount;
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

    public boolean isShowContactBrief() {
        return mContactShowBrief == 1;
    }

    public CompanyContact[] getContactList() {
        return mContactList;
    }

    public int getContactStatus() {
        return mContactStatus;
    }

    public CompanyExtendInfo getCompanyExtendInfo() {
        return mCompanyExtendInfo;
    }

    public boolean hasCompanyDesc() {
        return !TextUtils.isEmpty(mStartDate) || !TextUtils.isEmpty(mRegistCapi) || !TextUtils.isEmpty(mOperName);
    }

    public int getContactMobileNum() {
        return contactMobileNum;
    }

    public String[] getContactLogos() {
        return contactLogos;
    }

    public String getParameters() {
        return mParameters;
    }

    public class Mark implements Serializable {
        @com.google.gson.a.c(a = "type")
        private int mType;
        @com.google.gson.a.c(a = "value")
        private String mValue;

        public int getType() {
            return mType;
        }

        public String getValue() {
            return mValue;
        }

        @Override
        public String toString() {
            return "KeyData{" +
                    "mType=" + mType +
                    ", mValue='" + mValue + '\'' +
                    '}';
        }
    }

    public class Tag implements Serializable {
        @com.google.gson.a.c(a = "key")
        private int mKey;
        @com.google.gson.a.c(a = "tag")
        private String mTag;
        @com.google.gson.a.c(a = "url")
        private String mUrl;
        @com.google.gson.a.c(a = "desc")
        private String mDesc;

        public Tag() {

        }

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

    public class ContactMask implements Serializable {
        @com.google.gson.a.c(a = "type")
        private String mType;
        @com.google.gson.a.c(a = "contact")
        private String mContact;
        @com.google.gson.a.c(a = "tag")
        private String mTag;
        @com.google.gson.a.c(a = "show_logo")
        private String mShowLogo;
        @com.google.gson.a.c(a = "ciphertext")
        private String mCiphertext;
        @com.google.gson.a.c(a = "useful_count")
        private int mUsefulCount;
        @com.google.gson.a.c(a = "useless_count")
        private int mUselessCount;
        @com.google.gson.a.c(a = "feedback_status")
        private int mFeedbackStatus;

        public ContactMask() {
        }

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

        public void setContact(String contact) {
            mContact = contact;
        }

        public void setUsefulCount(int count) {
            mUsefulCount = count;
        }

        public void setUselessCount(int count) {
            mUselessCount = count;
        }

        public void setFeedbackStatus(int status) {
            mFeedbackStatus = status;
        }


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
