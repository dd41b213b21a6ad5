/*
 * Models a product list response: an uplist object holding a total count and an array of Detail
 * entries, each with product id, name, url, price and creator fields kept as strings. Detail and
 * UpList are inner classes, so each belongs to an enclosing ProductDetail. The classes expose only
 * getters, and toString chains from ProductDetail through UpList into every Detail for logging.
 */
package com.pelrofen.zdao.api.retrofit.entity;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.Arrays;

public class ProductDetail implements Serializable {
    @SerializedName("uplist")
    private UpList mUpList;

    public UpList getUpList() {
        return mUpList;
    }

    @Override
    public String toString() {
        return "ProductDetail{" +
                "mUpList=" + mUpList +
                '}';
    }

    /**
     * Every field, including price and the creator VIP value, is a String, so the caller has to
     * parse any of them before numeric use.
     */
    public class Detail implements Serializable {
        public String getCauth() {
            return mCauth;
        }

        public String getCreator() {
            return mCreator;
        }

        public String getCreatorId() {
            return mCreatorId;
        }

        public String getCreatorVip() {
            return mCreatorVip;
        }

        public String getPid() {
            return mPid;
        }

        public String getPname() {
            return mPname;
        }

        public String getPrice() {
            return mPrice;
        }

        public String getPurl() {
            return mPurl;
        }

        @SerializedName("cauth")
        private String mCauth;

        @SerializedName("creator")
        private String mCreator;

        @SerializedName("creator_id")
        private String mCreatorId;

        @SerializedName("creator_vip")
        private String mCreatorVip;

        @SerializedName("pid")
        private String mPid;

        @SerializedName("pname")
        private String mPname;

        @SerializedName("price")
        private String mPrice;

        @SerializedName("purl")
        private String mPurl;

        @Override
        public String toString() {
            return "Detail{" +
                    "mPid='" + mPid + '\'' +
                    ", mPname='" + mPname + '\'' +
                    ", mPurl='" + mPurl + '\'' +
                    ", mCreatorId='" + mCreatorId + '\'' +
                    ", mCreator='" + mCreator + '\'' +
                    ", mCauth='" + mCauth + '\'' +
                    ", mPrice='" + mPrice + '\'' +
                    ", mCreatorVip='" + mCreatorVip + '\'' +
                    '}';
        }
    }

    /**
     * total is read separately from list, and nothing here compares it with the array's length.
     */
    public class UpList implements Serializable {
        @SerializedName("total")
        private int mTotal;

        public Detail[] getList() {
            return mList;
        }

        public int getTotal() {
            return mTotal;
        }

        @SerializedName("list")
        private Detail[] mList;

        /**
         * Arrays.toString prints each Detail through its own toString, or null when list is
         * absent.
         */
        @Override
        public String toString() {
            return "UpList{" +
                    "mTotal=" + mTotal +
                    ", mList=" + Arrays.toString(mList) +
                    '}';
        }
    }
}
