/*
 * Gson fills this paged list of apply records: a string total, integer ret_limit and num values,
 * and a list of ApplyRecordItem entries. Every field of an entry is kept as the raw string from
 * the JSON.
 */
package com.pelrofen.zdao.api.retrofit.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ApplyRecordListData {

    @SerializedName("total")
    private String total;
    /**
     * These are primitive ints, so they stay 0 when their keys are absent, unlike the String
     * fields, which stay null.
     */
    @SerializedName("ret_limit")
    private int retLimit;
    @SerializedName("num")
    private int num;
    @SerializedName("items")
    private List<ApplyRecordItem> items;

    public List<ApplyRecordItem> getItems() {
        return items;
    }

    public String getTotal() {
        return total;
    }

    public static class ApplyRecordItem {
        @SerializedName("id")
        private String id;
        @SerializedName("name")
        private String name;
        @SerializedName("applyname")
        private String applyName;
        @SerializedName("type")
        private String type;
        @SerializedName("apply_date")
        private String applyDate;
        @SerializedName("logo")
        private String logo;
        /**
         * Number is a string field, so leading zeros or non-numeric text in the JSON pass through
         * unchanged.
         */
        @SerializedName("number")
        private String number;
        @SerializedName("eid")
        private String eid;

        public String getApplyName() {
            return applyName;
        }

        public String getNumber() {
            return number;
        }

        public String getEid() {
            return eid;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getApplyDate() {
            return applyDate;
        }

        public String getType() {
            return type;
        }

    }
}
