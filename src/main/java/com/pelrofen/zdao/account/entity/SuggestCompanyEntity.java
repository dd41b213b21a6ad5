/*
 * Holds the company suggestions Gson reads from a response's "list" array. Each item carries the
 * server's id, name, logo, monitor flag and type, plus a local checked flag that a pick list
 * toggles. getItemList fills in an empty list the first time it finds none, so callers can loop
 * over or add to it without a null check.
 */
package com.pelrofen.zdao.account.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Gson model of the company suggestions (instant list / auto-complete): the companies whose names
 * match what the user typed. It travels in an Intent extra, so it is Serializable.
 */
public class SuggestCompanyEntity implements Serializable {

    @SerializedName("list")
    private List<SuggestCompanyItem> itemList;

    /** Never null: no list in the answer reads as no suggestion. */
    public List<SuggestCompanyItem> getItemList() {
        // The new list is stored, not only returned, so items a caller adds to the returned list
        // stay in this entity.
        if (itemList == null) {
            itemList = new ArrayList<>();
        }
        return itemList;
    }

    public void setItemList(List<SuggestCompanyItem> itemList) {
        this.itemList = itemList;
    }

    /** One suggested company. {@code checked} is the selection state of a pick list, not sent. */
    public static class SuggestCompanyItem implements Serializable {

        @SerializedName("id")
        private String id;

        @SerializedName("name")
        private String name;

        @SerializedName("logo")
        private String logo;

        @SerializedName("is_monitor")
        private int monitored;

        @SerializedName("type")
        private String type;

        /**
         * transient keeps this flag out of both Gson and Java serialization, so it reads false
         * again once the entity has been serialized, as when an Intent carrying it is delivered.
         */
        private transient boolean checked;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getLogo() {
            return logo;
        }

        /** Whether the user already monitors this company ("is_monitor" is 1). */
        public boolean isMonitored() {
            // Any other value, including 0 when the field is absent from the JSON, reads as not
            // monitored.
            return monitored == 1;
        }

        public String getType() {
            return type;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }
    }
}
