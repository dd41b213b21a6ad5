/*
 * Holds one page of company records read by Gson: "items" fills the CompanyInfo array, while
 * "total" and "num" are copied as sent, or left 0 when a key is absent.
 */
package com.pelrofen.zdao.retrofit;

import com.google.gson.annotations.SerializedName;
import com.pelrofen.zdao.retrofit.entity.CompanyInfo;

import java.io.Serializable;

public class InvestmentData implements Serializable {
    @SerializedName("items")
    private CompanyInfo[] mInvestmentEntity;
    @SerializedName("total")
    private int mTotal;
    @SerializedName("num")
    private int mNum;

    public CompanyInfo[] getInvestmentEntity() {
        return mInvestmentEntity;
    }

    public int getTotal() {
        return mTotal;
    }

    public int getNum() {
        return mNum;
    }
}
