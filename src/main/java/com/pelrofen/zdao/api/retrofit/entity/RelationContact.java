/*
 * Holds contact counts for persons, jobs, companies and products, plus a list of items, each with
 * an int id, a name and a logo. All values are filled from JSON and exposed through read-only
 * getters.
 */
package com.pelrofen.zdao.api.retrofit.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 圈子联系人实体类
 */
public class RelationContact implements Serializable {
    @SerializedName("contact_person_count")
    private int contactPersonCount;
    @SerializedName("contact_job_count")
    private int contactJobCount;
    @SerializedName("contact_company_count")
    private int contactCompanyCount;
    @SerializedName("contact_product_count")
    private int contactProductCount;
    /**
     * The list is null when the items key is missing, so callers iterating getItems should check
     * for null first.
     */
    @SerializedName("items")
    private List<Item> mItems;

    public int getContactCompanyCount() {
        return contactCompanyCount;
    }

    public int getContactJobCount() {
        return contactJobCount;
    }

    public int getContactPersonCount() {
        return contactPersonCount;
    }

    public int getContactProductCount() {
        return contactProductCount;
    }

    public List<Item> getItems() {
        return mItems;
    }

    /**
     * Being static nested, an Item has no link to the RelationContact that listed it and can be
     * created on its own.
     */
    public static class Item implements Serializable {
        @SerializedName("id")
        private int mId;
        @SerializedName("name")
        private String mName;
        @SerializedName("logo")
        private String mLogo;

        public int getId() {
            return mId;
        }

        public String getLogo() {
            return mLogo;
        }

        public String getName() {
            return mName;
        }
    }
}
