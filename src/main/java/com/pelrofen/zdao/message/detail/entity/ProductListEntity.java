/*
 * Gson model for a JSON product list: the "cplist" object holds a total and a list of Product
 * entries, each with an id, name and URL plus a selection flag, and every type is Serializable.
 */
package com.pelrofen.zdao.message.detail.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ProductListEntity implements Serializable{
    @SerializedName("cplist")
    private ProductListInfo mCpList;

    public ProductListInfo getmCpList() {
        return mCpList;
    }

    public static class Product implements Serializable{
        @SerializedName("pid")
        private String mPid;
        @SerializedName("pname")
        private String mPname;
        @SerializedName("purl")
        private String mPurl;
        /**
         * Has no SerializedName, so Gson matches it by its field name; it stays false unless the
         * JSON or setSelected sets it.
         */
        private boolean isSelected;

        public void setPid(String mPid) {
            this.mPid = mPid;
        }

        public void setPurl(String mPurl) {
            this.mPurl = mPurl;
        }

        public void setPname(String mPname) {
            this.mPname = mPname;
        }

        public String getPurl() {
            return mPurl;
        }

        public String getPid() {
            return mPid;
        }

        public String getPname() {
            return mPname;
        }

        public boolean isSelected() {
            return isSelected;
        }

        public void setSelected(boolean selected) {
            isSelected = selected;
        }
    }

    public static class ProductListInfo implements Serializable{
        /**
         * Read straight from "total", not computed, so it need not equal the size of the list; the
         * list stays null when "list" is absent.
         */
        @SerializedName("total")
        private int mTotal;
        @SerializedName("list")
        private List<Product> mPList;

        public int getTotal() {
            return mTotal;
        }

        public List<Product> getPList() {
            return mPList;
        }
    }
}
