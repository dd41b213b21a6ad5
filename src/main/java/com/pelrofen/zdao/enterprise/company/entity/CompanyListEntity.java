/*
 * Holds a parsed company list response: Gson fills the CompanyInfo array from the JSON key "list"
 * and the count from "total", leaving null and 0 when a key is absent.
 */
package com.pelrofen.zdao.enterprise.company.entity;

import com.google.gson.annotations.SerializedName;
import com.pelrofen.zdao.api.retrofit.entity.CompanyInfo;

public class CompanyListEntity {
    @SerializedName("list")
    private CompanyInfo[] list;
    @SerializedName("total")
    private int total;

    public CompanyInfo[] getList() {
        return this.list;
    }

    public int getTotal() {
        return this.total;
    }
}
