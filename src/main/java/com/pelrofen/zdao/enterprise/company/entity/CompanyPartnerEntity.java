/*
 * Holds a company's partner data as Gson reads it: three totals plus a manager list and a stock
 * list, each made of PartnerItem entries. The totals are read on their own and are not computed
 * from the lists, so they need not match the list sizes. A missing list stays null.
 */
package com.pelrofen.zdao.enterprise.company.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 公司股东管理层实体
 *
 */

public class CompanyPartnerEntity implements Serializable {

    @SerializedName(value = "total")
    private int total;
    @SerializedName(value = "total_manager")
    private int totalManager;
    @SerializedName(value = "total_stock")
    private int totalStock;
    @SerializedName(value = "manager_list")
    private List<PartnerItem> mManagelist;
    @SerializedName(value = "stock_list")
    private List<PartnerItem> mStockList;

    /**
     * Returns the stored list itself, so edits made through it change this entity.
     */
    public List<PartnerItem> getManagelist() {
        return mManagelist;
    }

    public List<PartnerItem> getStockList() {
        return mStockList;
    }

    public int getTotal() {
        return total;
    }

    public int getTotalManager() {
        return totalManager;
    }

    public int getTotalStock() {
        return totalStock;
    }

    /**
     * Represents one entry in either list; after parsing, only eid and entity_type can be changed,
     * through setEid and setEntityType.
     */
    public static class PartnerItem implements Serializable {
        @SerializedName(value = "entity_type")
        private int mEntityType;
        @SerializedName(value = "eid")
        private String mEid;
        @SerializedName(value = "pid")
        private String mPid;
        @SerializedName(value = "name")
        private String mName;
        @SerializedName(value = "photo")
        private String mPhoto;
        /**
         * stock_percent stays as text, so any arithmetic on it needs the caller to parse it first.
         */
        @SerializedName(value = "stock_percent")
        private String mStockPercent;
        @SerializedName(value = "brief")
        private String mBrief;
        /**
         * type is a list of strings, while stype is a separate int read through getsType.
         */
        @SerializedName(value = "type")
        private List<String> mType;
        @SerializedName("stype")
        private int sType;
        @SerializedName(value = "relate_count")
        private int relateCount;

        public String getBrief() {
            return mBrief;
        }

        public String getEid() {
            return mEid;
        }

        public int getEntityType() {
            return mEntityType;
        }

        public String getName() {
            return mName;
        }

        public String getPhoto() {
            return mPhoto;
        }

        public String getPid() {
            return mPid;
        }

        public int getRelateCount() {
            return relateCount;
        }

        public String getStockPercent() {
            return mStockPercent;
        }

        public List<String> getType() {
            return mType;
        }

        public int getsType() {
            return sType;
        }

        public void setEid(String eid) {
            mEid = eid;
        }

        public void setEntityType(int entityType) {
            mEntityType = entityType;
        }
    }
}
