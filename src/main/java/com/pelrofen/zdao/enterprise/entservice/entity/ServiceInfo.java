/*
 * Gson model of the service-category response: an optional publish-product panel plus a list of
 * categories, each with its sub-items. ServiceCategory and ServiceSubItem compare by value, so two
 * separately parsed copies of the same data count as equal.
 */
package com.pelrofen.zdao.enterprise.entservice.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ServiceInfo {

    /**
     * Null when the response has no "release_product" object. The activity then hides its top
     * panel.
     */
    @SerializedName("release_product")
    public ReleaseProduct releaseProduct;
    @SerializedName("items")
    public List<ServiceCategory> items;

    // 首个模块，发布产品
    public static class ReleaseProduct {
        @SerializedName("text")
        public String text;
        @SerializedName("button_text")
        public String buttonText;
        @SerializedName("url")
        public String url;
    }

    // 行业/一级目录
    public static class ServiceCategory{
        @SerializedName("title")
        public String title;
        /**
         * The JSON key "subcategory" is singular but holds the array of sub-items.
         */
        @SerializedName("subcategory")
        public List<ServiceSubItem> subcategories;

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof ServiceCategory)) {
                return false;
            }
            ServiceCategory other = (ServiceCategory) obj;
            boolean isEquals = false;
            // Null-safe comparison: two null titles match, while a null and a non-null title do
            // not.
            if (title != null ? !title.equals(other.title) : other.title != null) {
                return false;
            }
            // List.equals compares elements in order using ServiceSubItem.equals. So the same
            // sub-items in a different order make the categories unequal.
            isEquals = subcategories != null ? subcategories.equals(other.subcategories) :
                    other.subcategories == null;
            return isEquals;
        }
    }

    // 里面的二级目录
    public static class ServiceSubItem {
        /**
         * Gson fills these private fields by reflection, and the rest of the code reads them only
         * through the getters.
         */
        @SerializedName("subcategory_id")
        private String subcategoryId;
        @SerializedName("title")
        private String title;
        @SerializedName("icon")
        private String icon;

        public String getIcon() {
            return icon;
        }

        public String getSubcategoryId() {
            return subcategoryId;
        }

        public String getTitle() {
            return title;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof ServiceSubItem)) {
                return false;
            }
            ServiceSubItem other = (ServiceSubItem) obj;
            boolean isEquals = false;
            if (title != null ? !title.equals(other.title) : other.title != null) {
                return false;
            }
            if (subcategoryId != null ? !subcategoryId.equals(other.subcategoryId) : other.subcategoryId != null) {
                return false;
            }
            // All three fields must match. For example, the same title and id with a different
            // icon string gives false.
            isEquals = icon != null ? icon.equals(other.icon) : other.icon == null;
            return isEquals;
        }
    }
}
