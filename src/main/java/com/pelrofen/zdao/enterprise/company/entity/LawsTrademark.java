/*
 * Models a page of trademark records parsed by Gson, with num and total counts next to the items
 * list but, unlike LawsPatent, no filter list. Each Item holds an id, name, logo, status, type,
 * eid, application date and applicant. All of these are strings and are read-only after parsing.
 */
package com.pelrofen.zdao.enterprise.company.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class LawsTrademark implements Serializable {


    @SerializedName("items")
    private List<Item> items;

    /**
     * Kept alongside total; neither count is derived from items.
     */
    @SerializedName("num")
    private int num;

    @SerializedName("total")
    private int total;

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

        @SerializedName("logo")
        private String logo;

        /**
         * A free string, not an enum, so any value the server sends is stored unchanged.
         */
        @SerializedName("status")
        private String status;

        @SerializedName("type")
        private String type;

        @SerializedName("eid")
        private String eid;

        @SerializedName("apply_date")
        private String applyDate;

        /**
         * As in LawsPatent, the key is applyname with no underscore, while apply_date has one.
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

        public String getLogo() {
            return logo;
        }

        public String getName() {
            return name;
        }

        public String getStatus() {
            return status;
        }

        public String getType() {
            return type;
        }
    }


}
