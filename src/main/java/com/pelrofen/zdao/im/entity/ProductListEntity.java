/*
 * Serializable model for a product list response: the "cplist" object holds a total and a list of
 * Product entries, each with a name, id and URL. Each Product also carries a selection flag that
 * callers set through setSelected. The getters return the parsed values unchanged.
 */
package com.pelrofen.zdao.im.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ProductListEntity implements Serializable {


    @SerializedName("cplist")
    private ProductListInfo mCpList;

    public ProductListInfo getmCpList() {
        return mCpList;
    }

    public static class ProductListInfo implements Serializable {

        @SerializedName("total")
        private int mTotal;
        /**
         * Null when the JSON has no list key; total is not checked against the list's size.
         */
        @SerializedName("list")
        private List<Product> mPList;

        public List<Product> getPList() {
            return mPList;
        }

        public int getTotal() {
            return mTotal;
        }
    }

    public static class Product implements Serializable {

        @SerializedName("pname")
        private String mPname;
        @SerializedName("pid")
        private String mPid;
        @SerializedName("purl")
        private String mPurl;
        private boolean isSelected;

        public String getPid() {
            return mPid;
        }

        public String getPname() {
            return mPname;
        }

        public String getPurl() {
            return mPurl;
        }

        public boolean isSelected() {
            return isSelected;
        }

        public void setPid(String pid) {
            mPid = pid;
        }

        public void setPname(String pname) {
            mPname = pname;
        }

        public void setPurl(String purl) {
            mPurl = purl;
        }

        public void setSelected(boolean selected) {
            isSelected = selected;
        }
    }

}
