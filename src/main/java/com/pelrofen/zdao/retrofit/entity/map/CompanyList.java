/*
 * Gson-mapped company list response with a total count and a CompanyItem array but no cluster
 * data; with Gson the array stays null if the "companys" key is absent.
 */
package com.pelrofen.zdao.retrofit.entity.map;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Arrays;

public class CompanyList implements Serializable {
    @SerializedName("total_sum")
    private int mTotalSum;

    @SerializedName("companys")
    private CompanyItem[] mCompanys;

    @Override
    public String toString() {
        return "CompanyList{" +
                "mTotalSum=" + mTotalSum +
                ", mCompanys=" + Arrays.toString(mCompanys) +
                '}';
    }

    public int getTotalSum() {
        return mTotalSum;
    }

    public CompanyItem[] getCompanys() {
        return mCompanys;
    }
}
