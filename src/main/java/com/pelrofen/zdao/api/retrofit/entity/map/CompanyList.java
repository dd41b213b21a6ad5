/*
 * Serializable result holding a total count and an array of CompanyItem, which Gson sets from
 * total_sum and companys. The array field is declared after the methods, which does not affect the
 * mapping.
 */
package com.pelrofen.zdao.api.retrofit.entity.map;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Arrays;

public class CompanyList implements Serializable {
    @SerializedName("total_sum")
    private int mTotalSum;

    public CompanyItem[] getCompanys() {
        return mCompanys;
    }

    public int getTotalSum() {
        return mTotalSum;
    }

    @Override
    public String toString() {
        return "CompanyList{" +
                "mTotalSum=" + mTotalSum +
                ", mCompanys=" + Arrays.toString(mCompanys) +
                '}';
    }

    @SerializedName("companys")
    private CompanyItem[] mCompanys;
}
