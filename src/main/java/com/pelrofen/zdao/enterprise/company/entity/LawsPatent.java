/*
 * Models a page of patent records parsed by Gson. items holds Item entries with name, type,
 * number, applicant and application date. filters reuses FilterItem as LawsCase does, and num and
 * total are kept as separate server counts. Values are strings taken as sent; nothing here formats
 * dates or checks the counts against the list.
 */
package com.pelrofen.zdao.enterprise.company.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class LawsPatent implements Serializable {

    @SerializedName("items")
    private List<Item> items;

    /**
     * Separate from total; neither is derived from the other or from items.size().
     */
    @SerializedName("num")
    private int num;

    @SerializedName("total")
    private int total;

    @SerializedName("filter")
    private List<FilterItem> filters;

    public List<FilterItem> getFilters() {
        return filters;
    }

    public List<Item> getItems() {
        return items;
    }

    public int getNum() {
        return num;
    }

    public int getTotal() {
        return total;
    }

    public class Item implements Serializable {
        @SerializedName("id")
        private String id;

        @SerializedName("name")
        private String name;

        @SerializedName("type")
        private String type;

        @SerializedName("eid")
        private String eid;

        @SerializedName("apply_date")
        private String applyDate;

        @SerializedName("number")
        private String number;

        /**
         * The key applyname has no underscore, unlike apply_date just above; each SerializedName
         * must match the server's spelling.
         */
        @SerializedName("applyname")
        private String applyname;

        public String getApplyDate() {
            return applyDate;
        }

        public String getApplyname() {
            return applyname;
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

        public String getNumber() {
            return number;
        }

        public String getType() {
            return type;
        }
    }
}
