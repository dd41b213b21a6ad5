/*
 * Gson wrapper whose list field receives the array of CompanyBrief objects under the JSON key
 * list.
 */
package com.pelrofen.zdao.api.retrofit.entity.main.search;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CompanyBriefList {
    @SerializedName("list")
    public List<CompanyBrief> list;
}
