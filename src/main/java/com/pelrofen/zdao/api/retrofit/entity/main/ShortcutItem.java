/*
 * Gson model of one shortcut entry with key, title, icon, count, url, type and a nested extra
 * object. The class declares no accessors, so Gson writes its private fields reflectively.
 */
package com.pelrofen.zdao.api.retrofit.entity.main;

import com.google.gson.annotations.SerializedName;

public class ShortcutItem {
    @SerializedName("key")
    private String key;
    @SerializedName("title")
    private String title;
    @SerializedName("icon")
    private String icon;
    @SerializedName("count")
    private int count;
    @SerializedName("url")
    private String url;
    @SerializedName("type")
    private String type;
    @SerializedName("extra")
    private ExtraInfo extra;

    /**
     * Maps the extra object: a flag, text, company and person totals, and a url of its own.
     */
    public class ExtraInfo {
        @SerializedName("flag")
        private int flag;
        @SerializedName("text")
        private String text;
        @SerializedName("company_total")
        private int companyTotal;
        @SerializedName("person_total")
        private int personTotal;
        @SerializedName("url")
        private String url;
    }
}
