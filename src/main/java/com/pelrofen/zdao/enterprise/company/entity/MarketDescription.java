/*
 * Holds a title and info text parsed by Gson; it serves as the "introduction" part of
 * MarketDataResource.
 */
package com.pelrofen.zdao.enterprise.company.entity;

import com.google.gson.annotations.SerializedName;

public class MarketDescription {
    @SerializedName("info")
    private String info;
    @SerializedName("title")
    private String title;

    public String getInfo() {
        return this.info;
    }

    public String getTitle() {
        return this.title;
    }
}
