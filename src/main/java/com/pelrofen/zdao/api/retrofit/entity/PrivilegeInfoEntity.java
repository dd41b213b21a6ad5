/*
 * Holds privilege values read from a response: open_contact, the summary-page and search-page
 * contact_looking values, and have_del. All four are ints that default to 0 when their key is
 * absent, and only getters exist, so the values come solely from deserialization.
 */
package com.pelrofen.zdao.api.retrofit.entity;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/**
 * function:获取特权信息
 */

public class PrivilegeInfoEntity implements Serializable{
    @SerializedName("open_contact")
    private int mOpenContact;

    public int getOpenContact() {
        return mOpenContact;
    }

    public int getSearchData() {
        return mSearchData;
    }

    public int getSummaryData() {
        return mSummaryData;
    }

    @SerializedName("summarypage_contact_looking")
    private int mSummaryData;

    @SerializedName("searchpage_contact_looking")
    private int mSearchData;

    public int getHaveDel() {
        return haveDel;
    }

    @SerializedName("have_del")
    private int haveDel;

}
