/*
 * Holds three integer values parsed by Gson from the keys open_contact, searchpage_contact_looking
 * and summarypage_contact_looking. Each defaults to 0 when its key is missing.
 */
package com.pelrofen.zdao.retrofit.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PrivilegeInfoEntity implements Serializable {

    @SerializedName("open_contact")
    private int mOpenContact;

    @SerializedName("searchpage_contact_looking")
    private int mSearchData;

    @SerializedName("summarypage_contact_looking")
    private int mSummaryData;

    public int getOpenContact() {
        return mOpenContact;
    }

    public int getSearchData() {
        return mSearchData;
    }

    public int getSummaryData() {
        return mSummaryData;
    }
}
