/*
 * Gson model for an exposed count plus a list of items, each holding title and subtitle, a type
 * and key, an int count, a color string, a recommendation word, a link and a dynamic type. No
 * accessors are declared, so Gson sets the private fields by reflection.
 */
package com.pelrofen.zdao.home.main.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ExposedListEntity {
    @SerializedName("exposed_count")
    private int exposedCount;
    @SerializedName("items")
    private List<ExposedItem> items;

    public static class ExposedItem {
        @SerializedName("title")
        private String title;
        @SerializedName("subtitle")
        private String subtitle;
        @SerializedName("type")
        private String type;
        @SerializedName("key")
        private String key;
        @SerializedName("count")
        private int count;
        @SerializedName("color")
        private String color;
        @SerializedName("recmd_word")
        private String recmdWord;
        @SerializedName("url")
        private String url;
        @SerializedName("dynamic_type")
        private String dynamicType;
    }
}
