/*
 * Holds a Gson-parsed product offer list: a default id plus GoodItem entries. Each GoodItem
 * carries price and description texts, an optional Tag and a list of PaymentEntity options.
 * Parsing goes only through the SerializedName keys. After parsing, the only fields the code here
 * writes are a GoodItem's checked flag and its price, through their setters.
 */
package com.pelrofen.zdao.search.entity;

import java.io.Serializable;
import java.util.List;

public class GoodsInfoEntity implements Serializable {

    /**
     * Read from the key "default", which is a Java keyword and so cannot be the field name. It is
     * null when the key is absent.
     */
    @com.google.gson.annotations.SerializedName("default")
    private String defaultId;

    @com.google.gson.annotations.SerializedName("list")
    private List<GoodItem> list;

    public String getDefaultId() {
        return defaultId;
    }

    public List<GoodItem> getList() {
        return list;
    }

    public static class PaymentEntity implements Serializable {

        /**
         * Gson fills this int from "payway". A missing key leaves it 0, so an absent key and a
         * literal 0 look the same.
         */
        @com.google.gson.annotations.SerializedName("payway")
        private int payType;

        @com.google.gson.annotations.SerializedName("attention")
        private String attentionStr;

        public int getPayType() {
            return payType;
        }

        public String getAttentionStr() {
            return attentionStr;
        }
    }

    public static class Tag implements Serializable {
        @com.google.gson.annotations.SerializedName("name")
        private String name;

        @com.google.gson.annotations.SerializedName("type")
        private String type;

        public String getName() {
            return name;
        }

        public String getType() {
            return type;
        }
    }

    public static class GoodItem implements Serializable {
        @com.google.gson.annotations.SerializedName("product_id")
        private String productId;

        /**
         * Kept as text, so nothing here parses or checks it as a number. setPrice can replace it
         * after parsing.
         */
        @com.google.gson.annotations.SerializedName("price")
        private String price;

        @com.google.gson.annotations.SerializedName("title")
        private String title;

        @com.google.gson.annotations.SerializedName("subtitle_desc")
        private String subtitleDesc;

        @com.google.gson.annotations.SerializedName("original_price")
        private String originalPrice;

        @com.google.gson.annotations.SerializedName("price_desc")
        private String priceDesc;

        @com.google.gson.annotations.SerializedName("discount_desc")
        private String discountDesc;

        @com.google.gson.annotations.SerializedName("tag")
        private Tag tag;

        /**
         * Null when the JSON has no "payment" key. It is read through getPaymentEntityList.
         */
        @com.google.gson.annotations.SerializedName("payment")
        private List<PaymentEntity> paymentEntity;

        /**
         * Has no SerializedName, so Gson maps it by its field name. GoodItem has an implicit
         * no-arg constructor, so this initializer runs before parsing, and an item starts checked
         * unless the JSON sets "checked" to false.
         */
        private boolean checked = true;

        public String getDiscountDesc() {
            return discountDesc;
        }

        public String getOriginalPrice() {
            return originalPrice;
        }

        public List<PaymentEntity> getPaymentEntityList() {
            return paymentEntity;
        }

        public String getPrice() {
            return price;
        }

        public String getPriceDesc() {
            return priceDesc;
        }

        public String getProductId() {
            return productId;
        }

        public String getSubtitleDesc() {
            return subtitleDesc;
        }

        public Tag getTag() {
            return tag;
        }

        public String getTitle() {
            return title;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }

        public void setPrice(String price) {
            this.price = price;
        }
    }
}
