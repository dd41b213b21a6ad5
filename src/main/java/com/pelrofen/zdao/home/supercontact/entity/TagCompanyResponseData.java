/*
 * A Gson holder whose total and items array come from the annotated keys; a missing items key
 * leaves the array null, and the getter returns the stored array itself.
 */
package com.pelrofen.zdao.home.supercontact.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One page of the companies under a tag word: the total count and this page's companies.
 */
public class TagCompanyResponseData implements Serializable {
    @SerializedName("total")
    private int total;
    @SerializedName("items")
    private TagCompanyEntity[] tagCompanyEntities;

    public int getTotal() {
        return total;
    }

    public TagCompanyEntity[] getTagCompanyEntities() {
        return tagCompanyEntities;
    }
}
