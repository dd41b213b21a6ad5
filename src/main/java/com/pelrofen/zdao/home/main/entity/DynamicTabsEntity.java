/*
 * Gson model for a set of tabs: four keys each map to the same DynamicTab shape of a title and an
 * untyped data list, plus an untyped external list; no accessors are declared.
 */
package com.pelrofen.zdao.home.main.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DynamicTabsEntity {
    @SerializedName("switch")
    private DynamicTab switchTab;
    @SerializedName("recmd_word")
    private DynamicTab recmdWord;
    @SerializedName("relation")
    private DynamicTab relation;
    @SerializedName("tag_list")
    private DynamicTab tagList;
    @SerializedName("external_data")
    private List<Object> externalData;

    public static class DynamicTab {
        @SerializedName("title")
        private String title;
        @SerializedName("data")
        private List<Object> data;
    }
}
