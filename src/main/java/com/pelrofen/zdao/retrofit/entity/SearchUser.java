/*
 * Holds either the person section of a search or a community contact list: a community name and
 * id, counts, a result limit, user entries and an array of logo strings. Alternate keys let the
 * same class read either JSON shape.
 */
package com.pelrofen.zdao.retrofit.entity;

import com.google.gson.annotations.SerializedName;
import com.pelrofen.zdao.api.retrofit.entity.main.UserData;

import java.io.Serializable;
import java.util.List;

public class SearchUser implements Serializable {

    @SerializedName(value = "community_name")
    private String mCommunityName;

    @SerializedName(value = "community_id")
    private String mCoummunityId;

    @SerializedName(value = "num")
    private int mNum;

    @SerializedName(value = "ret_limit")
    private int limitNum;

    /**
     * Gson reads either total or contact_list_count into this field, but writes only total when
     * serializing.
     */
    @SerializedName(value = "total", alternate = "contact_list_count")
    private int mTotal;

    /**
     * Likewise read from either items or contact_list; setItems replaces the list reference with
     * the one given.
     */
    @SerializedName(value = "items", alternate = "contact_list")
    private List<UserData> mItems;

    @SerializedName(value = "person_logos")
    private String[] personLogos;

    public String getmCommunityName() {
        return mCommunityName;
    }

    public String getmCoummunityId() {
        return mCoummunityId;
    }

    public int getmNum() {
        return mNum;
    }

    public int getmTotal() {
        return mTotal;
    }

    public List<UserData> getmItems() {
        return mItems;
    }

    public void setItems(List<UserData> items) {
        mItems = items;
    }

    public String[] getPersonLogos() {
        return personLogos;
    }

    public int getLimitNum() {
        return limitNum;
    }
}
