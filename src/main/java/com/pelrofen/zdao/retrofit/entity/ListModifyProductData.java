/*
 * Holds the company name, logo URL and company id that Gson reads from a product-modification
 * response, exposed only through getters. A key absent from the JSON leaves the matching getter
 * returning null.
 */
package com.pelrofen.zdao.retrofit.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 修改产品 返回信息
 */
public class ListModifyProductData implements Serializable {
    @SerializedName(value = "company_name")
    private String mCompanyName;
    @SerializedName(value = "logo_url")
    private String mLogoUrl;
    /**
     * The JSON key company_id fills mCompanyID, which getCompanyID returns.
     */
    @SerializedName(value = "company_id")
    private String mCompanyID;

    public String getCompanyName() {
        return mCompanyName;
    }

    public String getLogoUrl() {
        return mLogoUrl;
    }

    public String getCompanyID() {
        return mCompanyID;
    }

    @Override
    public String toString() {
        return "ListModifyProductData{" +
                "mCompanyName='" + mCompanyName + '\'' +
                ", mLogoUrl='" + mLogoUrl + '\'' +
                ", mCompanyID='" + mCompanyID + '\'' +
                '}';
    }
}
