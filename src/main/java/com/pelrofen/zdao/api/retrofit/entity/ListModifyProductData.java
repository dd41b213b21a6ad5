/*
 * Holds one company's name, logo URL and id as Gson reads them from the "company_name", "logo_url"
 * and "company_id" keys; with getters only, the values are set solely by Gson or by
 * deserialization.
 */
package com.pelrofen.zdao.api.retrofit.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ListModifyProductData implements Serializable {
    @SerializedName("company_name")
    private String mCompanyName;
    @SerializedName("logo_url")
    private String mLogoUrl;
    @SerializedName("company_id")
    private String mCompanyID;

    public String getCompanyID() {
        return mCompanyID;
    }

    public String getCompanyName() {
        return mCompanyName;
    }

    public String getLogoUrl() {
        return mLogoUrl;
    }

    @Override
    public String toString() {
        return "ListModifyProductData{" + "mCompanyName='" + mCompanyName + '\'' + ", mLogoUrl='" + mLogoUrl + '\''
            + ", mCompanyID='" + mCompanyID + '\'' + '}';
    }
}
