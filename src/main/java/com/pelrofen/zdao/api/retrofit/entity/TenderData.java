/*
 * Serializable pair of counts that Gson reads from tender_count and bid_count.
 */
package com.pelrofen.zdao.api.retrofit.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 企业招投标数量
 */
public class TenderData implements Serializable {
    @SerializedName("tender_count")
    private int mTenderCount;
    @SerializedName("bid_count")
    private int mHitCount;

    /**
     * Sums both counts, so 3 tenders and 2 bids give 5. The int addition wraps past
     * Integer.MAX_VALUE.
     */
    public int getAllCount() {
        return mTenderCount + mHitCount;
    }

    public int getHitCount() {
        return mHitCount;
    }

    public int getTenderCount() {
        return mTenderCount;
    }

    @Override
    public String toString() {
        return "TenderData{" +
                "mTenderCount='" + mTenderCount + '\'' +
                ", mHitCount='" + mHitCount + '\'' +
                '}';
    }
}
