/*
 * Holds one stock quote parsed by Gson. Every field is a string taken as-is from the JSON key
 * named in its annotation, so numbers such as prices, ratios and changes are not parsed here. The
 * only derived value is isUpOrDown, which inspects the change amount text to tell a rise from a
 * fall. toString prints all fields for debugging.
 */
package com.pelrofen.zdao.retrofit.entity;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.regex.Pattern;

public class QuotedData implements Serializable {

    @SerializedName("updateDate")
    private String mUpdateDate;

    @SerializedName("name")
    private String mName;

    @SerializedName("code")
    private String mCode;

    @SerializedName("type")
    private String mType;

    @SerializedName("todayPrice")
    private String mTodayPrice;

    /**
     * The key changeAmout must match the server's spelling exactly. Correcting the spelling in the
     * annotation would leave this field null.
     */
    @SerializedName("changeAmout")
    private String mChangeAmout;

    @SerializedName("changePct")
    private String mChangePct;

    @SerializedName("grossValue")
    private String mGrossValue;

    @SerializedName("totalCapital")
    private String mTotalCapital;

    @SerializedName("tradValue")
    private String mTradValue;

    @SerializedName("tradShares")
    private String mTradShares;

    @SerializedName("peRatio")
    private String mPeRatio;

    @SerializedName("pbRatio")
    private String mPbRatio;

    @SerializedName("netProfit")
    private String mNetProfit;

    @SerializedName("perProfit")
    private String mPerProfit;

    @SerializedName("grossIncome")
    private String mGrossIncome;

    @SerializedName("industry")
    private String mIndustry;

    /**
     * Status is a free-form string here, unlike the integer status codes used in
     * QueryMemberStatusData.
     */
    @SerializedName("status")
    private String mStatus;

    public String getPeRatio() {
        return mPeRatio;
    }

    public String getUpdateDate() {
        return mUpdateDate;
    }

    public String getName() {
        return mName;
    }

    public String getCode() {
        return mCode;
    }

    public String getTodayPrice() {
        return mTodayPrice;
    }

    public String getChangeAmout() {
        return mChangeAmout;
    }

    public String getChangePct() {
        return mChangePct;
    }

    public String getGrossValue() {
        return mGrossValue;
    }

    public String getTotalCapital() {
        return mTotalCapital;
    }

    public String getTradValue() {
        return mTradValue;
    }

    public String getTradShares() {
        return mTradShares;
    }

    public String getPbRatio() {
        return mPbRatio;
    }

    public String getNetProfit() {
        return mNetProfit;
    }

    public String getPerProfit() {
        return mPerProfit;
    }

    public String getGrossIncome() {
        return mGrossIncome;
    }

    public String getIndustry() {
        return mIndustry;
    }

    public String getStatus() {
        return mStatus;
    }

    public String getType() {
        return mType;
    }

    /**
     * Returns true when the change amount is null or empty (TextUtils.isEmpty covers both), or
     * when the text contains no minus sign anywhere. For example, "-0.35" gives false, while
     * "+1.20", "0" and "" give true. The check is a textual search rather than a numeric parse, so
     * "--" also gives false. The pattern is compiled again on every call.
     */
    public boolean isUpOrDown() {
        return TextUtils.isEmpty(mChangeAmout) || !Pattern.compile("[\\-]").matcher(mChangeAmout).find();
    }

    @Override
    public String toString() {
        // Prints every field. The mGrossIncome value is labelled mGrossINcome in the output text.
        return "QuotedData{" + "mUpdateDate='" + mUpdateDate + '\'' + ", mName='" + mName + '\'' + ", mCode='" + mCode + '\'' + ", mType='" + mType +
            '\'' + ", mTodayPrice='" + mTodayPrice + '\'' + ", mChangeAmout='" + mChangeAmout + '\'' + ", mChangePct='" + mChangePct + '\'' +
            ", mGrossValue='" + mGrossValue + '\'' + ", mTotalCapital='" + mTotalCapital + '\'' + ", mTradValue='" + mTradValue + '\'' +
            ", mTradShares='" + mTradShares + '\'' + ", mPeRatio='" + mPeRatio + '\'' + ", mPbRatio='" + mPbRatio + '\'' + ", mNetProfit='" +
            mNetProfit + '\'' + ", mPerProfit='" + mPerProfit + '\'' + ", mGrossINcome='" + mGrossIncome + '\'' + ", mIndustry='" + mIndustry +
            '\'' + ", mStatus='" + mStatus + '\'' + '}';
    }
}
