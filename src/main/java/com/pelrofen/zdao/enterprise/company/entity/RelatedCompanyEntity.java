/*
 * Holds one related-company category parsed by Gson, made of a key, a title and a count. It is
 * read-only after parsing and Serializable, so it can pass through Java serialization.
 */
package com.pelrofen.zdao.enterprise.company.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RelatedCompanyEntity implements Serializable {
    @SerializedName("count")
    private int count;
    @SerializedName("key")
    private String key;
    @SerializedName("title")
    private String title;

    public int getCount() {
        return this.count;
    }

    public String getKey() {
        return this.key;
    }

    public String getTitle() {
        return this.title;
    }
}
