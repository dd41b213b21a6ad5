/*
 * Models a product search response that Gson fills from JSON, typed as PagedListData of
 * ProductInfo so that getItems returns the product rows directly. The outer object carries the
 * total, a row count, the ret_limit value, export fields and a related-contact block; after
 * parsing, only setItems changes it. Each ProductInfo row holds product, company and contact
 * fields, with setters for most of them, and a toString limited to its string identity fields. The
 * same type is also nested inside the company search response under the products key.
 */
package com.pelrofen.zdao.api.retrofit.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 搜产品 数据结构
 */
public class SearchProduct extends PagedListData<SearchProduct.ProductInfo> implements Serializable {
    /**
     * Raw string total, returned unparsed by the overridden getTotal; num is a separate int.
     */
    @SerializedName("total")
    private String mTotal;
    @SerializedName("num")
    private int mNum;
    @SerializedName("items")
    private List<ProductInfo> mItems;
    @SerializedName("export_id")
    private String exportId;
    @SerializedName("export_time")
    private int exportTime;
    @SerializedName("contact_product")
    private RelationContact contactProduct;
    /**
     * The ret_limit key, exposed through getLimitNum.
     */
    @SerializedName("ret_limit")
    private int limitNum;

    public RelationContact getContactProduct() {
        return contactProduct;
    }

    public int getLimitNum() {
        return limitNum;
    }

    public String getExportId() {
        return exportId;
    }

    public int getExportTime() {
        return exportTime;
    }

    @Override
    public String getTotal() {
        return mTotal;
    }

    public int getNum() {
        return mNum;
    }

    @Override
    public List<ProductInfo> getItems() {
        return mItems;
    }

    /**
     * Replaces the list reference itself, so getItems then returns the caller's list object.
     */
    public void setItems(List<ProductInfo> items) {
        mItems = items;
    }

    /**
     * Gson builds each row from one element of the items array; a missing key leaves its field
     * null, or 0 for ints.
     */
    public static class ProductInfo implements Serializable {
        /**
         * The business key holds a list of strings, read and written through getProductKeys and
         * setProductKeys.
         */
        @SerializedName("business")
        private List<String> mProductKeys;
        @SerializedName("creator")
        private String mCreator;
        @SerializedName("creator_id")
        private String mCreatorId;
        @SerializedName("pid")
        private String mPid;
        @SerializedName("pname")
        private String mPname;
        @SerializedName("cid")
        private String mCid;
        @SerializedName("purl")
        private String mPurl;
        @SerializedName("clogo")
        private String mClogo;
        /**
         * open_contacts_count, source and contact_logos have no setters, so they can only be
         * filled from JSON.
         */
        @SerializedName("open_contacts_count")
        private int mOpenContactsCount;
        @SerializedName("price")
        private String mPrice;
        @SerializedName("cname")
        private String mCname;
        /**
         * logo is stored apart from clogo; each has its own key, getter and setter.
         */
        @SerializedName("logo")
        private String logo;
        @SerializedName("cauth")
        private String mCauth;
        @SerializedName("start_date")
        private String startDate;
        @SerializedName("source")
        private String source;
        @SerializedName("oper_name")
        private String operName;
        @SerializedName("reg_capi")
        private String regCapi;
        /**
         * Contact details are a nested ConnectRenmaiInfo object, a person count, a note, a list of
         * logo strings and a list count. Each comes from its own key, so the counts are not
         * derived from the lists.
         */
        @SerializedName("connection_renmai_info")
        private ConnectRenmaiInfo renmaiInfo;
        @SerializedName("connection_person_count")
        private int connectionPersonCount;
        @SerializedName("connection_note")
        private String connectionNote;
        @SerializedName("contact_logos")
        private List<String> contactLogos;
        @SerializedName("contact_list_count")
        private int contactListCount;

        public List<String> getProductKeys() {
            return mProductKeys;
        }

        public String getCreator() {
            return mCreator;
        }

        public String getCreatorId() {
            return mCreatorId;
        }

        public String getPid() {
            return mPid;
        }

        public String getPname() {
            return mPname;
        }

        public String getCid() {
            return mCid;
        }

        public String getPurl() {
            return mPurl;
        }

        public String getClogo() {
            return mClogo;
        }

        public int getOpenContactsCount() {
            return mOpenContactsCount;
        }

        public String getPrice() {
            return mPrice;
        }

        public String getCname() {
            return mCname;
        }

        public String getLogo() {
            return logo;
        }

        public String getCauth() {
            return mCauth;
        }

        public String getStartDate() {
            return startDate;
        }

        public String getSource() {
            return source;
        }

        public String getOperName() {
            return operName;
        }

        public String getRegCapi() {
            return regCapi;
        }

        public ConnectRenmaiInfo getRenmaiInfo() {
            return renmaiInfo;
        }

        public int getConnectionPersonCount() {
            return connectionPersonCount;
        }

        public String getConnectionNote() {
            return connectionNote;
        }

        public List<String> getContactLogos() {
            return contactLogos;
        }

        public int getContactListCount() {
            return contactListCount;
        }

        /**
         * Setters assign directly with no checks, so nulls and empty strings are stored as given.
         */
        public void setCauth(String cauth) {
            mCauth = cauth;
        }

        public void setCid(String cid) {
            mCid = cid;
        }

        public void setClogo(String clogo) {
            mClogo = clogo;
        }

        public void setCname(String cname) {
            mCname = cname;
        }

        public void setCreator(String creator) {
            mCreator = creator;
        }

        public void setCreatorId(String creatorId) {
            mCreatorId = creatorId;
        }

        public void setPid(String pid) {
            mPid = pid;
        }

        public void setPname(String pname) {
            mPname = pname;
        }

        public void setProductKeys(List<String> productKeys) {
            mProductKeys = productKeys;
        }

        public void setPrice(String price) {
            mPrice = price;
        }

        public void setPurl(String purl) {
            mPurl = purl;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public void setOperName(String operName) {
            this.operName = operName;
        }

        public void setRegCapi(String regCapi) {
            this.regCapi = regCapi;
        }

        public void setRenmaiInfo(ConnectRenmaiInfo renmaiInfo) {
            this.renmaiInfo = renmaiInfo;
        }

        public void setConnectionPersonCount(int connectionPersonCount) {
            this.connectionPersonCount = connectionPersonCount;
        }

        public void setConnectionNote(String connectionNote) {
            this.connectionNote = connectionNote;
        }

        public void setContactListCount(int contactListCount) {
            this.contactListCount = contactListCount;
        }

        public void setStartDate(String startDate) {
            this.startDate = startDate;
        }

        /**
         * Prints ten fields, the string fields whose names start with m. The key list, the
         * open-contacts count and every field without the m prefix are left out. A null value
         * prints as the text null inside the quotes.
         */
        @Override
        public String toString() {
            return "ProductInfo{"
                    + "mCname='" + mCname + '\''
                    + ", mCid='" + mCid + '\''
                    + ", mClogo='" + mClogo + '\''
                    + ", mPid='" + mPid + '\''
                    + ", mPname='" + mPname + '\''
                    + ", mPurl='" + mPurl + '\''
                    + ", mCreatorId='" + mCreatorId + '\''
                    + ", mCreator='" + mCreator + '\''
                    + ", mCauth='" + mCauth + '\''
                    + ", mPrice='" + mPrice + '\''
                    + '}';
        }
    }
}
