/*
 * Gson result with a total count and the PoiData list from location_list. total is taken as sent,
 * not from the list size.
 */
package com.pelrofen.zdao.api.retrofit.entity.map;

import com.google.gson.annotations.SerializedName;
import com.pelrofen.zdao.view.map.PoiData;

import java.util.List;

public class PoiListResult {
    @SerializedName("total")
    public int total;
    @SerializedName("location_list")
    public List<PoiData> locationList;
}
