/*
 * Gson fills the public fields from the title, field, mode and items keys, and getGroupMode tells
 * how the items' checked and count values are read; expanded is transient, so Gson skips it and it
 * is false after every parse.
 */
package com.pelrofen.zdao.search.filterview2.entity;

import com.google.gson.annotations.SerializedName;

/**
 * A titled group of filter options. groupMode: 0 single choice, 1 multi choice under the group
 * field, 2 multi choice under each option's field, 3 range of two options.
 */
public class FilterGroup {
    @SerializedName("title")
    public String groupTitle;
    @SerializedName("field")
    public String groupField;
    @SerializedName("mode")
    public int groupMode;
    /**
     * Null when the server omits the items key, since Gson leaves absent arrays null.
     */
    @SerializedName("items")
    public FilterItem2[] items;
    /**
     * Whether a folding group is collapsed with a "more" tag; not part of the server data.
     */
    public transient boolean expanded;

    public String getGroupTitle() {
        return groupTitle;
    }

    public int getGroupMode() {
        return groupMode;
    }

    public FilterItem2[] getItems() {
        return items;
    }
}
