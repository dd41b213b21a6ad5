/*
 * Decodes a page of company search results: the paging fields total and num, the items list of
 * BarristerItem companies, an export id, the contact_company_count object and the ret_limit value.
 * getTotal and getItems override accessors of the PagedListData parent, so code that works with
 * that parent type reaches mTotal and mItems. setItems lets callers replace the list after
 * decoding.
 */
package com.pelrofen.zdao.api.retrofit.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class SearchBarrister extends PagedListData implements Serializable {

    @SerializedName("export_id")
    private String exportId;

    @SerializedName("total")
    private String mTotal;

    @SerializedName("num")
    private int mNum;

    @SerializedName("items")
    private List<BarristerItem> mItems;

    @SerializedName("contact_company_count")
    private RelationContact relationContact;

    @SerializedName("ret_limit")
    private int limitNum;

    /**
     * One company entry from items, read-only and filled by Gson; the server's id and name land in
     * companyId and companyName.
     */
    public static class BarristerItem implements Serializable {
        @SerializedName("id")
        private String companyId;

        @SerializedName("name")
        private String companyName;

        @SerializedName("oper_name")
        private String operName;

        @SerializedName("start_date")
        private String startDate;

        @SerializedName("reg_no")
        private String regNo;

        @SerializedName("logo")
        private String logo;

        /**
         * A nested object decoded from connection_renmai_info; it stays null when that key is
         * absent.
         */
        @SerializedName("connection_renmai_info")
        private ConnectRenmaiInfo connectionRenmaiInfo;

        public String getCompanyId() {
            return companyId;
        }

        public String getLogo() {
            return logo;
        }

        public String getCompanyName() {
            return companyName;
        }

        public String getOperName() {
            return operName;
        }

        public String getStartDate() {
            return startDate;
        }

        public String getRegNo() {
            return regNo;
        }

        public ConnectRenmaiInfo getConnectionRenmaiInfo() {
            return connectionRenmaiInfo;
        }
    }

    public String getExportId() {
        return exportId;
    }

    /**
     * Returns the raw total string, which is null if the key was missing; unlike num, the total
     * arrives as a String.
     */
    @Override
    public String getTotal() {
        return mTotal;
    }

    public int getNum() {
        return mNum;
    }

    @Override
    public List<BarristerItem> getItems() {
        return mItems;
    }

    public void setItems(List<BarristerItem> mItems) {
        this.mItems = mItems;
    }

    public RelationContact getRelationContact() {
        return relationContact;
    }

    public int getLimitNum() {
        return limitNum;
    }

}
