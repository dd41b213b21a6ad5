/*
 * Gson model for a paged list of penalty records: a total, the records themselves and three
 * further fields (total_limit, access_count, access) that are read only through getters. Only list
 * and total have setters, and toString shows just those two.
 */
package com.pelrofen.zdao.enterprise.company.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 行政处罚
 * */
public class AdministrativePunishmentEntity implements Serializable {
    /**
     * A count taken from the response, not derived from the size of list.
     */
    @SerializedName("total")
    private int total;

    @SerializedName("list")
    private List<AdministrativePunishment> list;

    @SerializedName("total_limit")
    private int totalLimit;
    @SerializedName("access_count")
    private int accessCount;
    @SerializedName("access")
    private String access;

    public String getAccess() {
        return access;
    }

    public int getAccessCount() {
        return accessCount;
    }

    public List<AdministrativePunishment> getList() {
        return list;
    }

    public int getTotal() {
        return total;
    }

    public int getTotalLimit() {
        return totalLimit;
    }

    public void setList(List<AdministrativePunishment> list) {
        this.list = list;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    @Override
    public String toString() {
        return "AdministrativePunishmentEntity{" +
                "total=" + total +
                ", list=" + list +
                '}';
    }

    /**
     * Non-static inner class, so each record holds a reference to its enclosing entity, and Java
     * serialization of a record writes that entity too. There are no setters: Gson fills the
     * fields from the keys named in the annotations.
     */
    public class AdministrativePunishment implements Serializable {
        /**
         * id is the only numeric field; date is kept as the raw string from the JSON, not parsed.
         */
        @SerializedName("id")
        private int id;
        @SerializedName("department")
        private String department;
        @SerializedName("name")
        private String name;
        @SerializedName("number")
        private String number;
        @SerializedName("content")
        private String content;
        @SerializedName("date")
        private String date;
        @SerializedName("based_on")
        private String basedOn;
        @SerializedName("md5_id")
        private String md5Id;
        @SerializedName("eid")
        private String eid;
        @SerializedName("illegal_type")
        private String illegalType;

        public String getBasedOn() {
            return basedOn;
        }

        public String getContent() {
            return content;
        }

        public String getDate() {
            return date;
        }

        public String getDepartment() {
            return department;
        }

        public String getEid() {
            return eid;
        }

        public int getId() {
            return id;
        }

        public String getIllegalType() {
            return illegalType;
        }

        public String getMd5Id() {
            return md5Id;
        }

        public String getName() {
            return name;
        }

        public String getNumber() {
            return number;
        }
    }
}
