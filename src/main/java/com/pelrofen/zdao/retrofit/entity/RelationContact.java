/*
 * Holds a list of related companies and a separate count, both parsed by Gson. Each Item carries
 * an integer ID, a logo string and a name. No code here checks the count against the size of the
 * list.
 */
package com.pelrofen.zdao.retrofit.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class RelationContact implements Serializable {

    @SerializedName("items")
    private List<Item> mItems;

    @SerializedName("contact_company_count")
    private int mContactCompanyCount;

    public List<Item> getItems() {
        return mItems;
    }

    public int getContactCompanyCount() {
        return mContactCompanyCount;
    }

    /**
     * A static nested class, so Gson builds each Item on its own. An absent id key leaves 0.
     */
    public static class Item implements Serializable {

        @SerializedName("id")
        private int mId;

        @SerializedName("logo")
        private String mLogo;

        @SerializedName("name")
        private String mName;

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
