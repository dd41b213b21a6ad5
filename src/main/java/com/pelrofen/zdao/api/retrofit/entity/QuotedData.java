/*
 * Holds one stock quote parsed from JSON. Every value, including price, change and ratios, is kept
 * as the string the server sent, so no number parsing or formatting happens here. The getters
 * return these strings unchanged. isUpOrDown works out the rise or fall direction from the change
 * amount text, and toString lists every field for logging.
 */
package com.pelrofen.zdao.api.retrofit.entity;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.regex.Pattern;

public class QuotedData implements Serializable{

    /**
     * All fields are Strings. A key missing from the JSON leaves its field null, and the getter
     * passes that null on.
     */
    @SerializedName("name")
    private String mName;
    @SerializedName("updateDate")
    private String mUpdateDate;
    @SerializedName("code")
    private String mCode;
    @SerializedName("type")
    private String mType;
    @SerializedName("todayPrice")
    private String mTodayPrice;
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
    @SerializedName("status")
    private String mStatus;
    @SerializedName("changeAmout")
    private String mChangeAmout;

    public String getChangeAmout() {
        return mChangeAmout;
    }

    public String getChangePct() {
        return mChangePct;
    }

    public String getCode() {
        return mCode;
    }

    public String getGrossIncome() {
        return mGrossIncome;
    }

    public String getGrossValue() {
        return mGrossValue;
    }

    public String getIndustry() {
        return mIndustry;
    }

    public String getName() {
        return mName;
    }

    public String getNetProfit() {
        return mNetProfit;
    }

    public String getPbRatio() {
        return mPbRatio;
    }

    public String getPeRatio() {
        return mPeRatio;
    }

    public String getPerProfit() {
        return mPerProfit;
    }

    public String getStatus() {
        return mStatus;
    }

    public String getTodayPrice() {
        return mTodayPrice;
    }

    public String getTotalCapital() {
        return mTotalCapital;
    }

    public String getTradShares() {
        return mTradShares;
    }

    public String getTradValue() {
        return mTradValue;
    }

    public String getType() {
        return mType;
    }

    public String getUpdateDate() {
        return mUpdateDate;
    }

    /**
     * Reports a fall only when the change amount text is non-empty and holds a minus sign
     * somewhere; every other case counts as up, including null or empty text. For example "-0.35"
     * gives false, while "0.00" and "+1.20" give true, so a zero change is treated as up.
     */
    public boolean isUpOrDown() {
        // The character class [\-] matches a literal hyphen, and find() searches the whole string
        // rather than just its start. The pattern is compiled again on each call.
        if (!TextUtils.isEmpty(mChangeAmout) && Pattern.compile("[\\-]").matcher(mChangeAmout).find()) {
            return false;
        }

        return true;
    }

    @Override
    public String toString() {
        // The fields print in a different order from their declarations, with the update date
        // first.
        return "QuotedData{" +
                "mUpdateDate='" + mUpdateDate + '\'' +
                ", mName='" + mName + '\'' +
                ", mCode='" + mCode + '\'' +
                ", mType='" + mType + '\'' +
                ", mTodayPrice='" + mTodayPrice + '\'' +
                ", mChangeAmout='" + mChangeAmout + '\'' +
                ", mChangePct='" + mChangePct + '\'' +
                ", mGrossValue='" + mGrossValue + '\'' +
                ", mTotalCapital='" + mTotalCapital + '\'' +
                ", mTradValue='" + mTradValue + '\'' +
                ", mTradShares='" + mTradShares + '\'' +
                ", mPeRatio='" + mPeRatio + '\'' +
                ", mPbRatio='" + mPbRatio + '\'' +
                ", mNetProfit='" + mNetProfit + '\'' +
                ", mPerProfit='" + mPerProfit + '\'' +
                ", mGrossINcome='" + mGrossIncome + '\'' +
                ", mIndustry='" + mIndustry + '\'' +
                ", mStatus='" + mStatus + '\'' +
                '}';
    }
}
