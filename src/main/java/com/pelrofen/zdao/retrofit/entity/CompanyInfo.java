/*
 * Gson fills one company record: name, status, start date, registered capital, marks, logo,
 * business strings, highlights and contact counts. A few getters compute instead of simply
 * returning a field. The two logo getters fall back on each other, getAllDim adds the two friend
 * counts, and isContactable tests the contact status. The nested Mark class holds one typed value
 * of the marks array.
 */
package com.pelrofen.zdao.retrofit.entity;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Arrays;

/**
 * 公司数据
 *
 */

public class CompanyInfo implements Serializable {
    /**
     * Status arrives as a string, while mAuthStatus and mContactStatus below are ints.
     */
    @SerializedName("status")
    private String mStatus;
    @SerializedName("id")
    private String mId;
    @SerializedName("name")
    private String mName;
    @SerializedName("company_marks")
    private Mark[] mMarks;
    @SerializedName("start_date")
    private String mStartDate;
    @SerializedName("oper_name")
    private String mOperName;
    @SerializedName("reg_capi")
    private String mRegCapi;
    @SerializedName("auth_status")
    private int mAuthStatus;

    /**
     * The logo can arrive under either of two keys. getLogo and getLogoUrl each prefer their own
     * field and fall back on the other.
     */
    @SerializedName("logo")
    private String mLogo;

    @SerializedName("logo_url")
    private String mLogoUrl;

    @SerializedName("logo_cname")
    private String mLogoCName;

    @SerializedName("business")
    private String[] mBusiness;

    @SerializedName("contact_status")
    private int mContactStatus;

    @SerializedName("show_ctrl")
    private int mShowCtrl;
    @SerializedName("recmd_type")
    private String mRecmdType;
    @SerializedName("highlight")
    private HighLight[] mHighLights;
    @SerializedName("open_contacts_count")
    private int mOpenContactsCount;
    @SerializedName("twodim_friend_count")
    private int mTwoDim;
    @SerializedName("onedim_friend_count")
    private int mOneDim;
    @SerializedName("contact_logos")
    private String[] mContactLogos;

    @SerializedName("contact_list_count")
    private int mContactCount;

    public String getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public String getStatus() {
        return mStatus;
    }

    public Mark[] getMarks() {
        return mMarks;
    }

    public String getStartDate() {
        return mStartDate;
    }

    public String getOperName() {
        return mOperName;
    }

    public String getRegCapi() {
        return mRegCapi;
    }

    public int getAuthStatus() {
        return mAuthStatus;
    }

    public int getOpenContactsCount() {
        return mOpenContactsCount;
    }

    /**
     * Returns mLogo unless it is null or empty, in which case it returns mLogoUrl. So if only
     * "logo_url" is sent, both logo getters return the same value; if both fields are empty, the
     * result can be null or "".
     */
    public String getLogo() {
        return TextUtils.isEmpty(mLogo) ? mLogoUrl : mLogo;
    }

    /**
     * Mirrors getLogo: prefers mLogoUrl and falls back on mLogo when mLogoUrl is null or empty.
     */
    public String getLogoUrl() {
        return TextUtils.isEmpty(mLogoUrl) ? mLogo : mLogoUrl;
    }

    public String getLogoCName() {
        return mLogoCName;
    }

    public String[] getBusiness() {
        return mBusiness;
    }

    public int getContactCount() {
        return mContactCount;
    }

    public HighLight[] getHighLights() {
        return mHighLights;
    }

    public String getRecmdType() {
        return mRecmdType;
    }

    public int getOneDim() {
        return mOneDim;
    }

    public int getTwoDim() {
        return mTwoDim;
    }

    /**
     * A plain int sum of the onedim and twodim counts: 3 and 12 give 15. Absent keys count as 0.
     */
    public int getAllDim() {
        return mOneDim + mTwoDim;
    }

    /**
     * True only when the contact status is exactly 1. A 0 from a missing key reads as not
     * contactable.
     */
    public boolean isContactable() {
        return mContactStatus == 1;
    }

    public String[] getContactLogos() {
        return mContactLogos;
    }

    @Override
    public String toString() {
        // mLogoUrl, the friend counts, the open contacts count and the contact logos are not
        // included in this string.
        return "CompanyInfo{" +
                "mId='" + mId + '\'' +
                ", mName='" + mName + '\'' +
                ", mStatus='" + mStatus + '\'' +
                ", mMarks=" + Arrays.toString(mMarks) +
                ", mStartDate='" + mStartDate + '\'' +
                ", mOperName='" + mOperName + '\'' +
                ", mRegCapi='" + mRegCapi + '\'' +
                ", mAuthStatus=" + mAuthStatus +
                ", mLogo='" + mLogo + '\'' +
                ", mLogoCName='" + mLogoCName + '\'' +
                ", mBusiness=" + Arrays.toString(mBusiness) +
                ", mContactCount=" + mContactCount +
                ", mContactStatus=" + mContactStatus +
                ", mShowCtrl=" + mShowCtrl +
                ", mHighLights=" + Arrays.toString(mHighLights) +
                ", mRecmdType='" + mRecmdType + '\'' +
                '}';
    }

    /**
     * One company mark, mapped from "type" and "value" as an int type and a string value. Its
     * toString label reads KeyData.
     */
    public static class Mark implements Serializable {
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
            return "KeyData{" +
                    "mType=" + mType +
                    ", mValue='" + mValue + '\'' +
                    '}';
        }
    }

}
