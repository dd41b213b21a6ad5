/*
 * Holds the accid_list JSON object, which Gson reads into a key-sorted map of strings to strings.
 */
package com.pelrofen.zdao.api.retrofit.entity;

import com.google.gson.annotations.SerializedName;

import java.util.SortedMap;

public class AccidMapData {
    @SerializedName("accid_list")
    public SortedMap<String, String> accidList;
}
