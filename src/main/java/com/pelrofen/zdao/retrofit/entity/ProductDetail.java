/*
 * Wraps a product list response. Gson parses the uplist object into UpList, which holds a total
 * and an array of Detail entries. Each Detail keeps every product attribute as a string, exactly
 * as it appears in the JSON. Callers go from getUpList to getList and then read each Detail
 * through its getters.
 */
package com.pelrofen.zdao.retrofit.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Arrays;

public class ProductDetail implements Serializable {

    /**
     * This is null when the response has no uplist key, so getUpList().getList() throws unless the
     * caller checks it first.
     */
    @SerializedName("uplist")
    private UpList mUpList;

    @Override
    public String toString() {
        return "ProductDetail{" + "mUpList=" + mUpList + '}';
    }

    public UpList getUpList() {
        return mUpList;
    }

    /**
     * An inner (non-static) class, unlike the static nested classes in the other entities here.
     */
    public class UpList implements Serializable {

        @SerializedName("total")
        private int mTotal;

        /**
         * Nothing ties mTotal to mList.length. For example, a response could report a total of 50
         * while carrying 10 entries, so paging code should not use one in place of the other.
         */
        @SerializedName("list")
        private Detail[] mList;

        public int getTotal() {
            return mTotal;
        }

        public Detail[] getList() {
            return mList;
        }

        @Override
        public String toString() {
            return "UpList{" + "mTotal=" + mTotal + ", mList=" + Arrays.toString(mList) + '}';
        }
    }

    public class Detail implements Serializable {

        @SerializedName("pid")
        private String mPid;

        @SerializedName("pname")
        private String mPname;

        @SerializedName("purl")
        private String mPurl;

        @SerializedName("creator_id")
        private String mCreatorId;

        @SerializedName("creator")
        private String mCreator;

        @SerializedName("cauth")
        private String mCauth;

        /**
         * Price and creator_vip are strings rather than numbers, so any arithmetic or comparison
         * needs explicit parsing by the caller.
         */
        @SerializedName("price")
        private String mPrice;

        @SerializedName("creator_vip")
        private String mCreatorVip;

        public String getPid() {
            return mPid;
        }

        public String getPname() {
            return mPname;
        }

        public String getPurl() {
            return mPurl;
        }

        public String getCreatorId() {
            return mCreatorId;
        }

        public String getCreator() {
            return mCreator;
        }

        public String getCauth() {
            return mCauth;
        }

        public String getPrice() {
            return mPrice;
        }

        public String getCreatorVip() {
            return mCreatorVip;
        }

        @Override
        public String toString() {
            return "Detail{" + "mPid='" + mPid + '\'' + ", mPname='" + mPname + '\'' + ", mPurl='" + mPurl + '\'' + ", mCreatorId='" +
                mCreatorId + '\'' + ", mCreator='" + mCreator + '\'' + ", mCauth='" + mCauth + '\'' + ", mPrice='" + mPrice + '\'' +
                ", mCreatorVip='" + mCreatorVip + '\'' + '}';
        }
    }
}
