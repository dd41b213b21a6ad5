/*
 * Holds a store's image, name and url, parsed by Gson from keys of the same names and read through
 * getters only; absent keys leave null.
 */
package com.pelrofen.zdao.enterprise.company.entity;

import com.google.gson.annotations.SerializedName;

public class MarketCompany {
    @SerializedName("image")
    private String image;
    @SerializedName("name")
    private String name;
    @SerializedName("url")
    private String url;

    public String getImage() {
        return this.image;
    }

    public String getName() {
        return this.name;
    }

    public String getUrl() {
        return this.url;
    }
}
