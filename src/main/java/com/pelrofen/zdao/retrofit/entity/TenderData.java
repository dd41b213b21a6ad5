/*
 * Holds two counts read from tender_count and bid_count and gives their sum.
 */
package com.pelrofen.zdao.retrofit.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TenderData implements Serializable {
    @SerializedName(value = "tender_count")
    private int mTenderCount;

    @SerializedName(value = "bid_count")
    private int mHitCount;

    public int getTenderCount() {
        return mTenderCount;
    }

    public int getHitCount() {
        return mHitCount;
    }

    /**
     * Adds the two counts: 3 tenders and 5 bids give 8, and when both keys are missing each stays
     * 0, so the sum is 0.
     */
    public int getAllCount() {
        return mTenderCount + mHitCount;
    }

    @Override
    public String toString() {
        return "TenderData{" +
                "mTenderCount='" + mTenderCount + '\'' +
                ", mHitCount='" + mHitCount + '\'' +
                '}';
    }
}
