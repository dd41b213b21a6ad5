/*
 * Holds a popup's display flag as a raw int from "is_display", plus its image and url. No getter
 * interprets the flag, so callers compare the number themselves.
 */
package com.pelrofen.zdao.enterprise.company.entity;

import com.google.gson.annotations.SerializedName;

public class PopupEntity {
    @SerializedName("is_display")
    private int display;
    @SerializedName("image")
    private String image;
    @SerializedName("url")
    private String url;

    public int getDisplay() {
        return this.display;
    }

    public String getImage() {
        return this.image;
    }

    public String getUrl() {
        return this.url;
    }
}
