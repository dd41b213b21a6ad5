/*
 * Holds the product section of a search: two counts, a result limit and an array of product
 * entries. Each entry holds the product's id, name and link, the owning company's name, id and
 * logo, a cauth value, the creator, a price kept as text and an open-contacts count. Gson fills
 * both levels from the annotated keys, and setItems and the entry setters let code replace the
 * array or edit single fields afterwards.
 */
package com.pelrofen.zdao.retrofit.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Arrays;

public class SearchProduct implements Serializable {

    /**
     * mNum and mTotal are separate counts read as sent; neither is computed from the length of the
     * items array.
     */
    @SerializedName(value = "num")
    private int mNum;

    @SerializedName(value = "total")
    private int mTotal;

    @SerializedName(value = "items")
    private ProductInfo[] mItems;

    /**
     * Stored under a name unlike its key, ret_limit, and not printed by toString.
     */
    @SerializedName(value = "ret_limit")
    private int limitNum;

    public int getNum() {
        return mNum;
    }

    public int getTotal() {
        return mTotal;
    }

    public ProductInfo[] getItems() {
        return mItems;
    }

    public void setItems(ProductInfo[] items) {
        mItems = items;
    }

    /**
     * Arrays.toString calls each entry's own toString, so the output nests full product lines;
     * limitNum is left out.
     */
    @Override
    public String toString() {
        return "SearchProduct{" +
                "mNum=" + mNum +
                ", mTotal=" + mTotal +
                ", mItems=" + Arrays.toString(mItems) +
                '}';
    }

    public int getLimitNum() {
        return limitNum;
    }

    /**
     * Every string, price included, is kept exactly as parsed, so no numeric parsing or rounding
     * happens in this class.
     */
    public class ProductInfo implements Serializable {
        @SerializedName(value = "cname")
        private String mCname;          //公司名

        @SerializedName(value = "cid")
        private String mCid;

        @SerializedName(value = "clogo")
        private String mClogo;

        @SerializedName(value = "pid")
        private String mPid;

        @SerializedName(value = "pname")
        private String mPname;

        @SerializedName(value = "purl")
        private String mPurl;

        @SerializedName(value = "creator_id")
        private String mCreatorId;

        @SerializedName(value = "creator")
        private String mCreator;

        @SerializedName(value = "cauth")
        private String mCauth;

        @SerializedName(value = "price")
        private String mPrice;

        /**
         * The only int in an entry; it has a getter but no setter and is not printed by toString.
         */
        @SerializedName(value = "open_contacts_count")
        private int mOpenContactsCount;

        public String getCname() {
            return mCname;
        }

        public String getCid() {
            return mCid;
        }

        public String getPid() {
            return mPid;
        }

        public String getClogo() {
            return mClogo;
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

        public void setCname(String cname) {
            mCname = cname;
        }

        public void setCid(String cid) {
            mCid = cid;
        }

        public void setClogo(String clogo) {
            mClogo = clogo;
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

        public void setCreatorId(String creatorId) {
            mCreatorId = creatorId;
        }

        public void setCreator(String creator) {
            mCreator = creator;
        }

        public void setCauth(String cauth) {
            mCauth = cauth;
        }

        public void setPrice(String price) {
            mPrice = price;
        }

        public int getOpenContactsCount() {
            return mOpenContactsCount;
        }

        @Override
        public String toString() {
            return "ProductInfo{" +
                    "mCname='" + mCname + '\'' +
                    ", mCid='" + mCid + '\'' +
                    ", mClogo='" + mClogo + '\'' +
                    ", mPid='" + mPid + '\'' +
                    ", mPname='" + mPname + '\'' +
                    ", mPurl='" + mPurl + '\'' +
                    ", mCreatorId='" + mCreatorId + '\'' +
                    ", mCreator='" + mCreator + '\'' +
                    ", mCauth='" + mCauth + '\'' +
                    ", mPrice='" + mPrice + '\'' +
                    '}';
        }
    }

}
