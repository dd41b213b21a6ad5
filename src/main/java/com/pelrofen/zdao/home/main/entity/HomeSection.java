/*
 * Gson model for one home section: a type string, a title and an untyped data list, with no
 * accessors.
 */
package com.pelrofen.zdao.home.main.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HomeSection {
    @SerializedName("type")
    private String type;
    @SerializedName("title")
    private String title;
    @SerializedName("data_list")
    private List<Object> dataList;
}
