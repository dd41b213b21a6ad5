/*
 * Carries a text string and a list of MixedListItem entries, both filled by Gson from the keys
 * text and list.
 */
package com.pelrofen.zdao.api.retrofit.entity.main.search;

import com.google.gson.annotations.SerializedName;
import com.pelrofen.zdao.home.main.entity.MixedListItem;

import java.util.List;

public class MixedListResult {
    @SerializedName("text")
    public String text;
    @SerializedName("list")
    public List<MixedListItem> list;
}
