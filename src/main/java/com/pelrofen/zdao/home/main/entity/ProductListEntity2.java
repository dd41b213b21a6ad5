/*
 * Gson model for a list of product items; each item holds ids, a product name, detail, a list of
 * label strings, one photo string with a separate photo count, company id and name, and an update
 * time. Getters cover only the display fields: photo count, detail, labels, name and photo.
 */
package com.pelrofen.zdao.home.main.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * @Description: 产品列表
 */

public class ProductListEntity2 {
    public static class ProductItem {
        @SerializedName("mass_id")
        private String massId;
        @SerializedName("cp_id")
        private String cpId;
        @SerializedName("product_name")
        private String productName;
        @SerializedName("detail")
        private String detail;
        @SerializedName("product_label")
        private List<String> productLabels;
        @SerializedName("product_photo")
        private String productPhoto;
        /**
         * Stays 0 when the key is absent; it is read independently of productPhoto, which holds
         * only a single string.
         */
        @SerializedName("photo_num")
        private int photoNum;
        @SerializedName("cid")
        private String cid;
        @SerializedName("company_name")
        private String companyName;
        @SerializedName("update_time")
        private long updateTime;

        public int getPhotoNum() {
            return photoNum;
        }

        public String getDetail() {
            return detail;
        }

        public List<String> getProductLabels() {
            return productLabels;
        }

        public String getProductName() {
            return productName;
        }

        public String getProductPhoto() {
            return productPhoto;
        }
    }

    @SerializedName("list")
    private List<ProductItem> list;
}
