/*
 * Gson model for one page of what two people share. A single Item type covers every kind of entry,
 * so the fields that do not apply to an entry stay null, or 0 for investor_type. Both classes are
 * Serializable, so a page or an item can be put into an intent.
 */
package com.pelrofen.zdao.persondetails.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * One page of what two people have in common: companies (customers, suppliers, investors) or
 * people, as the type asked for.
 */
public class MutualFeatureEntity implements Serializable {
    /**
     * Null when the answer has no items.
     */
    @SerializedName("items")
    private List<Item> items;

    public List<Item> getItems() {
        return items;
    }

    public static class Item implements Serializable {
        @SerializedName("id")
        private String id;
        @SerializedName("logo")
        private String logo;
        @SerializedName("name")
        private String name;
        @SerializedName("company_name")
        private String companyName;
        /**
         * reg_capi, start_date and scale are strings used as sent, with no parsing into numbers or
         * dates.
         */
        @SerializedName("reg_capi")
        private String regCapi;
        @SerializedName("start_date")
        private String startDate;
        @SerializedName("scale")
        private String scale;
        /**
         * Null when the entry has no business list.
         */
        @SerializedName("business")
        private List<String> business;
        /** 1 when the investor is a company, else a person. */
        @SerializedName("investor_type")
        private int investorType;

        public String getId() {
            return id;
        }

        public String getLogo() {
            return logo;
        }

        public String getName() {
            return name;
        }

        public String getCompanyName() {
            return companyName;
        }

        public String getRegCapi() {
            return regCapi;
        }

        public String getStartDate() {
            return startDate;
        }

        public String getScale() {
            return scale;
        }

        public List<String> getBusiness() {
            return business;
        }

        /**
         * A missing investor_type reads 0, which falls into the "not a company" case.
         */
        public int getInvestorType() {
            return investorType;
        }
    }
}
