/*
 * Gson form of a nearby-company search request: it maps each field to its snake_case key and holds
 * the paging values as strings plus a list of SearchOption filters.
 */
package com.pelrofen.zdao.api.retrofit;

import com.google.gson.annotations.SerializedName;
import com.pelrofen.zdao.api.retrofit.entity.SearchOption;

import java.io.Serializable;
import java.util.List;

public class SearchNearCompanyData implements Serializable {
    @SerializedName("page_size")
    public String page_size;
    @SerializedName("offset")
    public String offset;
    @SerializedName("length")
    public String length;
    @SerializedName("company_id")
    public String company_id;
    @SerializedName("advance_filter")
    public List<SearchOption> advance_filter;
}
