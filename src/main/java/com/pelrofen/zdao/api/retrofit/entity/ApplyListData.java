/*
 * Gson fills this list response: a total kept as a string and a list of ApplyItem records. Each
 * record exposes the raw string fields of one entry through read-only getters. Nothing is
 * validated or converted, and fields missing from the JSON stay null.
 */
package com.pelrofen.zdao.api.retrofit.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ApplyListData {
    /**
     * The total arrives as a string, not a number, so callers must parse it. It is not checked
     * against the size of items.
     */
    @SerializedName("total")
    private String total;
    @SerializedName("items")
    private List<ApplyItem> items;

    public List<ApplyItem> getItems() {
        return items;
    }

    public String getTotal() {
        return total;
    }

    public static class ApplyItem {
        @SerializedName("id")
        private String id;
        @SerializedName("name")
        private String name;
        @SerializedName("applyname")
        private String applyName;
        @SerializedName("type")
        private String type;
        /**
         * Status is kept as the raw string from the JSON, and no mapping to named states happens
         * here.
         */
        @SerializedName("status")
        private String status;
        @SerializedName("apply_date")
        private String applyDate;
        @SerializedName("eid")
        private String eid;
        @SerializedName("logo")
        private String logo;

        public String getApplyName() {
            return applyName;
        }

        public String getEid() {
            return eid;
        }

        public String getId() {
            return id;
        }

        public String getLogo() {
            return logo;
        }

        public String getName() {
            return name;
        }

        public String getStatus() {
            return status;
        }

        public String getApplyDate() {
            return applyDate;
        }

        public String getType() {
            return type;
        }
    }
}
