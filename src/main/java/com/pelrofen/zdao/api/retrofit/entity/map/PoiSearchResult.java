/*
 * Gson result for a place search: the current city, a total, PoiData locations and untyped
 * suggestions. Gson fills the suggestions as maps, lists or primitives according to the JSON it
 * finds.
 */
package com.pelrofen.zdao.api.retrofit.entity.map;

import com.google.gson.annotations.SerializedName;
import com.pelrofen.zdao.view.map.PoiData;

import java.util.List;

/**
 * @Description: suggestionList 的元素结构不固定，因此用 List<Object>
 */

public class PoiSearchResult {
    @SerializedName("current_city")
    public String currentCity;
    @SerializedName("total")
    public int total;
    @SerializedName("suggestion_list")
    public List<Object> suggestionList;
    @SerializedName("location_list")
    public List<PoiData> locationList;
}
