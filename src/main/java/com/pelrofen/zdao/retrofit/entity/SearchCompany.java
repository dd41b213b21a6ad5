/*
 * Holds one search response that groups company hits with a person section, a product section and
 * a related-contact section, plus paging figures and the query key. Gson fills it from the
 * annotated keys, and setCompanies is the only way to replace a part after parsing. The product
 * and related-contact types come from the api package through explicit imports, while SearchUser
 * is not imported and so resolves to the same-package class.
 */
package com.pelrofen.zdao.retrofit.entity;

import com.pelrofen.zdao.api.retrofit.entity.CompanyInfo;
import com.pelrofen.zdao.api.retrofit.entity.RelationContact;
import com.pelrofen.zdao.api.retrofit.entity.SearchProduct;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Arrays;

public class SearchCompany implements Serializable {

    @SerializedName(value = "ret_limit")
    private int mRetLimit;

    @SerializedName(value = "total_str")
    private String mTotalStr;

    @SerializedName(value = "num")
    private int mNum;

    /**
     * The only long count here; mTotalStr is a separate text field and is not derived from it.
     */
    @SerializedName(value = "total")
    private long mTotal;

    @SerializedName(value = "items")
    private CompanyInfo[] mCompanies;

    @SerializedName(value = "persons")
    private SearchUser mPersons;

    @SerializedName(value = "products")
    private SearchProduct mProducts;

    @SerializedName(value = "query_key")
    private String mQueryKey;

    @SerializedName(value = "contact_company")
    private RelationContact mRelationCotact;

    public int getRetLimit() {
        return mRetLimit;
    }

    public String getTotalStr() {
        return mTotalStr;
    }

    public int getNum() {
        return mNum;
    }

    public long getTotal() {
        return mTotal;
    }

    public CompanyInfo[] getCompanies() {
        return mCompanies;
    }

    public void setCompanies(CompanyInfo[] companies) {
        mCompanies = companies;
    }

    public SearchUser getPersons() {
        return mPersons;
    }

    public SearchProduct getProducts() {
        return mProducts;
    }

    public String getQueryKey() {
        return mQueryKey;
    }

    public RelationContact getRelationCotact() {
        return mRelationCotact;
    }

    /**
     * Prints the counts, companies, persons and products, but not the query key or the
     * related-contact section; Arrays.toString prints "null" for a missing array.
     */
    @Override
    public String toString() {
        return "SearchCompany{" +
                "mRetLimit=" + mRetLimit +
                ", mTotalStr='" + mTotalStr + '\'' +
                ", mNum=" + mNum +
                ", mTotal=" + mTotal +
                ", mCompanies=" + Arrays.toString(mCompanies) +
                ", mPersons=" + mPersons +
                ", mProducts=" + mProducts +
                '}';
    }
}
