/*
 * Holds a page of company entries with a hasNextPage marker instead of a total. Each Item carries
 * its id, name, logo, business tags, status, start date, capital and operator. It also holds an
 * array of IndustryItem, which maps only an id.
 */
package com.pelrofen.zdao.enterprise.company.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class LawsCustomers implements Serializable {

    @SerializedName("items")
    private List<Item> items;

    /**
     * An int, not a boolean; nothing here turns it into a yes or no, so callers compare the value
     * themselves.
     */
    @SerializedName("hasNextPage")
    private int hasNextPage;

    public int getHasNextPage() {
        return hasNextPage;
    }

    public List<Item> getItems() {
        return items;
    }

    public class Item implements Serializable {

        @SerializedName("id")
        private String id;

        @SerializedName("name")
        private String name;

        @SerializedName("logo")
        private String logo;

        /**
         * JSON arrays are read into Java arrays here; they are null when the key is absent, so
         * check them before iterating.
         */
        @SerializedName("business")
        private String[] business;

        @SerializedName("auth_status")
        private String authStatus;

        @SerializedName("start_date")
        private String startDate;

        @SerializedName("reg_capi")
        private String regCapi;

        @SerializedName("oper_name")
        private String operName;

        @SerializedName("industries")
        private IndustryItem[] industries;

        public String getAuthStatus() {
            return authStatus;
        }

        public String[] getBusiness() {
            return business;
        }

        public String getId() {
            return id;
        }

        public IndustryItem[] getIndustries() {
            return industries;
        }

        public String getLogo() {
            return logo;
        }

        public String getName() {
            return name;
        }

    }

    /**
     * Declared at the top level of LawsCustomers rather than inside Item; within the code shown,
     * only Item's industries array refers to it.
     */
    public class IndustryItem implements Serializable {
        @SerializedName("id")
        private String id;

        public String getId() {
            return id;
        }
    }

}
