/*
 * Holds the CompanyInfo entries from the "items" key together with the "num" and "total" ints,
 * which Gson stores as sent without checking them against the array's length.
 */
package com.pelrofen.zdao.api.retrofit.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class InvestmentData implements Serializable {
    @SerializedName("items")
    private CompanyInfo[] mInvestmentEntity;

    @SerializedName("num")
    private int mNum;

    @SerializedName("total")
    private int mTotal;

    public CompanyInfo[] getInvestmentEntity() {
        return mInvestmentEntity;
    }

    public int getNum() {
        return mNum;
    }

    public int getTotal() {
        return mTotal;
    }
}
