/*
 * Gson model of a contact-list page. It holds the contacts, the counts contact_list_count,
 * contacts_mobile_num and open_contacts_count, a list of CompanyContactMask entries and a list of
 * logo strings. Only the open count has a setter; every other value comes from the parsed JSON.
 */
package com.pelrofen.zdao.api.retrofit.entity;

import com.google.gson.annotations.SerializedName;
import com.pelrofen.zdao.enterprise.company.entity.CompanyContactMask;

import java.io.Serializable;
import java.util.List;

/**
 * 名片列表数据
 */
public class ContactData implements Serializable {

    /**
     * Uses the CompanyContact type from this package. The count fields are separate server values
     * and are not computed from this list's size.
     */
    @SerializedName("contact_list")
    private List<CompanyContact> mContactList;

    @SerializedName("contact_list_count")
    private int mContactListCount;

    @SerializedName("contacts_mobile_num")
    private int mContactMobileNum;

    public int getOpenContactsCount() {
        return mOpenContactsCount;
    }

    public void setOpenContactsCount(final int openContactsCount) {
        mOpenContactsCount = openContactsCount;
    }

    @SerializedName("open_contacts_count")
    private int mOpenContactsCount;

    @SerializedName("contacts_mask")
    private List<CompanyContactMask> mContactsMask;

    @SerializedName("contact_logos")
    private List<String> mContactLogos;

    public List<CompanyContact> getContactList() {
        return mContactList;
    }

    public int getContactListCount() {
        return mContactListCount;
    }

    public int getContactMobileNum() {
        return mContactMobileNum;
    }

    public List<CompanyContactMask> getContactsMask() {
        return mContactsMask;
    }

    public List<String> getContactLogos() {
        return mContactLogos;
    }
}
