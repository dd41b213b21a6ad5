/*
 * Serializable pair of a search key and a URL read from the JSON keys key and url; either getter
 * returns null when its key is absent.
 */
package com.pelrofen.zdao.im.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SearchObject implements Serializable {
    @SerializedName("key")
    private String searchKey;
    @SerializedName("url")
    private String url;

    public String getSearchKey() {
        return searchKey;
    }

    public String getUrl() {
        return url;
    }
}
