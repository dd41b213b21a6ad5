/*
 * Serializable Gson model for one page of MixedListItem entries and a string index under
 * next_index, both exposed by getters.
 */
package com.pelrofen.zdao.home.main.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class RelationEntity implements Serializable {
    @SerializedName("items")
    private List<MixedListItem> mixedListItemList;
    @SerializedName("next_index")
    private String nextIndex;

    public List<MixedListItem> getMixedListItemList() {
        return mixedListItemList;
    }

    public String getNextIndex() {
        return nextIndex;
    }
}
