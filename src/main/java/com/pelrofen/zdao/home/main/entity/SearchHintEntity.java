/*
 * Gson model for a search hint: a type, subtitle, id and hint string plus an untyped list of
 * further hints, with no accessors.
 */
package com.pelrofen.zdao.home.main.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SearchHintEntity {
    @SerializedName("type")
    private String type;
    @SerializedName("sub_title")
    private String subTitle;
    @SerializedName("id")
    private String id;
    @SerializedName("search_hint")
    private String searchHint;
    @SerializedName("search_hint_list")
    private List<Object> searchHintList;
}
