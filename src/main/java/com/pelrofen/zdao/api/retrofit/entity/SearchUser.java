/*
 * One page of user search results, filled by Gson and extending PagedListData. The items and total
 * keys each accept an alternate name, contact_list and contact_list_count, so one class reads two
 * response shapes. Besides the user list it carries export, quota, community, relation-contact,
 * recommendation-group and partner data. getItems hands out a fresh ArrayList copy, while
 * getmItems returns the stored list itself.
 */
package com.pelrofen.zdao.api.retrofit.entity;

import com.google.gson.annotations.SerializedName;
import com.pelrofen.zdao.api.retrofit.entity.main.UserData;
import com.pelrofen.zdao.search.PartnerData;
import com.pelrofen.zdao.util.CommonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SearchUser extends PagedListData implements Serializable
{
    @SerializedName("community_name")
    private String mCommunityName;
    @SerializedName("community_id")
    private String mCoummunityId;
    @SerializedName("num")
    private int mNum;
    @SerializedName("job_function_filter")
    private List<FunctionItem> jobFunctionFilter;
    /**
     * Gson fills this list from either the items key or the contact_list key.
     */
    @SerializedName(value = "items", alternate = {"contact_list"})
    private List<UserData> mItems;
    @SerializedName("person_logos")
    private String[] personLogos;
    @SerializedName("export_id")
    private String exportId;
    @SerializedName("ret_limit")
    private int limitNum;
    /**
     * The total is a string taken from total or contact_list_count and returned unchanged by
     * getTotal.
     */
    @SerializedName(value = "total", alternate = "contact_list_count")
    private String mTotal;
    @SerializedName("total_limit")
    private int totalLimit;
    @SerializedName("access_count")
    private int accessCount;
    @SerializedName("export_time")
    private int exportTime;
    @SerializedName("contact_person")
    private RelationContact relationContact;
    /**
     * Stored as an int, and isMonitor treats only 1 as true.
     */
    @SerializedName("is_monitor")
    private int isMonitor;
    @SerializedName("recmd_group")
    private RecmdGroup recmdGroup;

    @SerializedName("partners")
    private PartnerData partnerData;

    public int getAccessCount() {
        return accessCount;
    }

    public String getExportId() {
        return exportId;
    }

    public int getExportTime() {
        return exportTime;
    }

    /**
     * Returns a new list on every call: an empty ArrayList when CommonUtils.isEmpty reports mItems
     * empty, otherwise a shallow copy. Adding or removing entries never touches mItems, though the
     * UserData objects stay shared. For example, three stored users give a new three-element list.
     */
    @Override
    public List<UserData> getItems() {
        int size = CommonUtils.isEmpty(mItems) ? 0 : mItems.size();
        List<UserData> items = new ArrayList<>(0);
        if (size != 0) {
            items = new ArrayList<>(mItems);
        }

        return items;
    }

    public List<FunctionItem> getJobFunctionFilter() {
        return jobFunctionFilter;
    }

    public int getLimitNum() {
        return limitNum;
    }

    public PartnerData getPartnerData() {
        return partnerData;
    }

    public String[] getPersonLogos() {
        return personLogos;
    }

    public RecmdGroup getRecmdGroup() {
        return recmdGroup;
    }

    public RelationContact getRelationContact() {
        return relationContact;
    }

    @Override
    public String getTotal() {
        return mTotal;
    }

    public int getTotalLimit() {
        return totalLimit;
    }

    public String getmCommunityName() {
        return mCommunityName;
    }

    public String getmCoummunityId() {
        return mCoummunityId;
    }

    /**
     * Unlike getItems, this returns the stored reference, so changes made through it alter this
     * object's list, and it may be null.
     */
    public List<UserData> getmItems() {
        return mItems;
    }

    public int getmNum() {
        return mNum;
    }

    public boolean isMonitor() {
        return isMonitor == 1;
    }

    /**
     * Replaces the stored list reference without copying it. getItems will copy whatever is set
     * here.
     */
    public void setItems(List<UserData> mItems) {
        this.mItems = mItems;
    }

    public void setRecmdGroup(RecmdGroup recmdGroup) {
        this.recmdGroup = recmdGroup;
    }

    @Override
    public String toString() {
        return "SearchUser{" +
                "mCommunityName='" + mCommunityName + '\'' +
                ", mCoummunityId='" + mCoummunityId + '\'' +
                ", mNum=" + mNum +
                ", jobFunctionFilter=" + jobFunctionFilter +
                ", mTotal=" + mTotal +
                ", mItems=" + mItems +
                ", personLogos=" + Arrays.toString(personLogos) +
                ", limitNum=" + limitNum +
                '}';
    }
}
