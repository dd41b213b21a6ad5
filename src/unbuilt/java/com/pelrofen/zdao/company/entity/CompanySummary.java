/*
 * Company summary record that Gson fills from a JSON response, matching each field to the key in
 * its @SerializedName annotation. Most fields are read back as stored. A few getters derive
 * values: the company's age text from the start date and the current calendar, "0" in place of
 * blank view and collect counts, a flag from an int, and whether any basic description data
 * exists. Only the registered capital and the start date have setters, and both feed those derived
 * checks. Mark, Tag and ContactMask are inner classes for the arrays nested in the same response.
 */
package com.pelrofen.zdao.company.entity;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.api.retrofit.entity.CompanyContact;

import java.io.Serializable;
import java.util.Calendar;

public class CompanySummary implements Serializable {
    /**
     * When a key is missing from the JSON, Gson leaves the field at its Java default: null for
     * strings, arrays and objects, 0 for ints and false for the boolean.
     */
    @SerializedName("_id")
    private String mId;

    @SerializedName("name")
    private String mName;

    @SerializedName("reg_no")
    private String mRegNo;

    @SerializedName("oper_name")
    private String mOperName;

    /**
     * The numeric status code and the status text are parsed separately, and nothing here keeps
     * them consistent.
     */
    @SerializedName("status_code")
    private int mStatusCode;

    @SerializedName("status")
    private String mStatus;

    @SerializedName("econ_kind")
    private String mEconKind;

    @SerializedName("view_count")
    private int mViewCount;

    @SerializedName("regist_capi")
    private String mRegistCapi;

    /**
     * Kept as a String despite its name. Since setRegistCapi changes only mRegistCapi, the two
     * capital fields can differ after a call to it.
     */
    @SerializedName("regist_capi_int")
    private String mRegistCapiInt;

    @SerializedName("start_date")
    private String mStartDate;

    @SerializedName("start_date_interval")
    private String mStartDateInterval;

    @SerializedName("last_update_time")
    private String mLastUpdateTime;

    @SerializedName("can_update")
    private boolean isCanUpdate;

    @SerializedName("province")
    private String mProvince;

    /**
     * Returned through getTTelephone.
     */
    @SerializedName("telephone")
    private String tmTelephone;

    @SerializedName("email")
    private String mEmail;

    @SerializedName("address")
    private String mAddress;

    @SerializedName("related_count")
    private int mRelatedCount;

    @SerializedName("trademarks_count")
    private int mTrademarksCount;

    @SerializedName("domains_count")
    private int mDomainsCount;

    @SerializedName("patents_count")
    private int mPatentsCount;

    @SerializedName("soft_count")
    private int mSoftCount;

    @SerializedName("original_count")
    private int mOriginalCount;

    @SerializedName("certificate_count")
    private int mCertificateCount;

    @SerializedName("lawsuits_count")
    private int mLawsuitsCount;

    @SerializedName("notice_count")
    private int mNoticeCount;

    @SerializedName("executedpersons_count")
    private int mExecutedpersonsCount;

    @SerializedName("executions_count")
    private int mExecutionsCount;

    @SerializedName("auctions_count")
    private int mAuctionsCount;

    @SerializedName("abnormals_count")
    private int mAbnormalsCount;

    @SerializedName("overduetax_count")
    private int mOverduetaxCount;

    @SerializedName("equity_qualitie_count")
    private int mEquityQualitieCount;

    @SerializedName("mortgage_count")
    private int mMortgageCount;

    @SerializedName("courtnotice_count")
    private int mCourtnoticeCount;

    @SerializedName("reports_count")
    private int mReportsCount;

    @SerializedName("job_count")
    private int mJobCount;

    @SerializedName("news_count")
    private int mNewsCount;

    @SerializedName("partners_count")
    private int mPartnersCount;

    @SerializedName("change_count")
    private int mChangeCount;

    @SerializedName("copyrights_count")
    private int mCopyrightsCount;

    @SerializedName("finance_analysis_count")
    private int mFinanceAnalysisCount;

    @SerializedName("news_bulletin_count")
    private int mNewsBulletinCount;

    @SerializedName("bigNews_count")
    private int mBigNewsCount;

    @SerializedName("baike_desc_url")
    private String mBaikeDescUrl;

    @SerializedName("tags")
    private Tag[] mTags;

    /**
     * Read only through isShowContactBrief, which treats the value 1 as true.
     */
    @SerializedName("contact_show_brief")
    private int mContactShowBrief;

    @SerializedName("open_contacts")
    private int mOpenContacts;

    @SerializedName("open_contacts_count")
    private int mOpenContactsCount;

    /**
     * Kept as raw text; getPvCount and getCollectCount replace empty or literal "null" values with
     * "0".
     */
    @SerializedName("pv_count")
    private String mPvCount;

    @SerializedName("collect_count")
    private String mCollectCount;

    @SerializedName("claimed_company")
    private String mClaimedCompany;

    @SerializedName("in_org_name")
    private String mInOrgName;

    @SerializedName("contacts_mask")
    private ContactMask[] mContactsMask;

    /**
     * Parsed separately from the contact_list array, so it need not equal that array's length.
     */
    @SerializedName("contact_list_count")
    private int mContactListCount;

    @SerializedName("contact_list")
    private CompanyContact[] mContactList;

    @SerializedName("contact_status")
    private int mContactStatus;

    @SerializedName("extend_info")
    private CompanyExtendInfo mCompanyExtendInfo;

    @SerializedName("contacts_mobile_num")
    private int contactMobileNum;
    @SerializedName("contact_logos")
    private String[] contactLogos;

    @SerializedName("company_marks")
    private Mark[] mCompanyMarks;

    @SerializedName("parameters")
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

    /**
     * Also changes the result of hasCompanyDesc: an empty or null value counts as missing there.
     */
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
        // Both getSetupYear and hasCompanyDesc read this value, so changing it changes their
        // results.
        mStartDate = startDate;
    }

    /**
     * Builds a localized "set up N years" text by subtracting the start date from today's year,
     * month and day, taking one year off when this year's anniversary has not come yet. Any
     * missing or unparseable date gives "-".
     */
    public String getSetupYear(Context mContext) {
        if (!TextUtils.isEmpty(mStartDate)) {
            // Needs exactly three '-'-separated parts. A "yyyy-MM-dd HH:mm:ss" value also splits
            // into three parts, but its last part holds the time, so parseInt fails and the method
            // falls through to "-".
            String[] arr = mStartDate.split("-");
            if (arr.length == 3) {
                try {
                    int setupYear = Calendar.getInstance().get(Calendar.YEAR) - Integer.parseInt(arr[0]);
                    // Calendar.MONTH counts from 0, so adding 1 puts it on the same 1-12 scale as
                    // the parsed month.
                    int setupMonth = Calendar.getInstance().get(Calendar.MONTH) + 1 - Integer.parseInt(arr[1]);
                    int setupDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH) - Integer.parseInt(arr[2]);
                    // Example: start day 15 of month 6 in year Y, checked on day 10 of month 6 in
                    // year Y+5. The year difference is 5, the month difference is 0 and the day
                    // difference is -5, so the result drops to 4 because the anniversary is five
                    // days away.
                    if (setupMonth < 0 || (setupMonth == 0 && setupDay < 0)) {
                        setupYear--;
                    }
                    // An age of 0 gives the "less than one year" text, and so does a negative age
                    // from a start date in the future.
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
        // The result is never null or empty: a null, an empty string and the four-character text
        // "null" all become "0". Other text is returned without checking that it is numeric.
        return (TextUtils.isEmpty(mPvCount) || TextUtils.equals("null" , mPvCount)) ? "0" : mPvCount;
    }

    public String getCollectCount() {
        // Uses the same "0" rule as getPvCount.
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
        // Only the value 1 gives true; 0, the default when the key is absent, and any other value
        // give false.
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
        // True when at least one of the start date, registered capital or operator name is
        // non-empty; the two setters can turn it on or off.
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

    /**
     * Mark, Tag and ContactMask are non-static inner classes, so code outside CompanySummary can
     * only construct one through an existing instance, e.g. summary.new Tag().
     */
    public class Mark implements Serializable {
        @SerializedName("type")
        private int mType;
        @SerializedName("value")
        private String mValue;

        public int getType() {
            return mType;
        }

        public String getValue() {
            return mValue;
        }

        @Override
        public String toString() {
            // Labels its output "KeyData", not "Mark", so log searches must use that text.
            return "KeyData{" +
                    "mType=" + mType +
                    ", mValue='" + mValue + '\'' +
                    '}';
        }
    }

    public class Tag implements Serializable {
        @SerializedName("key")
        private int mKey;
        @SerializedName("tag")
        private String mTag;
        @SerializedName("url")
        private String mUrl;
        @SerializedName("desc")
        private String mDesc;

        /**
         * The empty no-argument constructor leaves every field at its default until Gson sets
         * them.
         */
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
        /**
         * Unlike Mark's int type, this type is kept as a String.
         */
        @SerializedName("type")
        private String mType;
        @SerializedName("contact")
        private String mContact;
        @SerializedName("tag")
        private String mTag;
        @SerializedName("show_logo")
        private String mShowLogo;
        @SerializedName("ciphertext")
        private String mCiphertext;
        @SerializedName("useful_count")
        private int mUsefulCount;
        @SerializedName("useless_count")
        private int mUselessCount;
        @SerializedName("feedback_status")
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

        /**
         * Only the contact, the two counts and the feedback status can change after parsing; the
         * type, tag, logo and ciphertext keep their parsed values.
         */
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
            // Prints every field, the contact and ciphertext included, so its output carries the
            // same data the object holds.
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
