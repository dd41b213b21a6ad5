/*
 * Gson fills the public fields, also reachable through getters; count and checked default to 0 and
 * false when absent, and the transient locked flag is skipped by Gson, so every parsed option
 * starts unlocked.
 */
package com.pelrofen.zdao.search.filterview2.entity;

import com.google.gson.annotations.SerializedName;

/**
 * One option of a search filter group. For a range group, value holds the slider limit and count
 * the chosen bound; for the other groups, checked holds the selection.
 */
public class FilterItem2 {
    @SerializedName("title")
    public String title;
    @SerializedName("field")
    public String field;
    /**
     * A string even for a range group, so its numeric slider limit arrives as text.
     */
    @SerializedName("value")
    public String value;
    @SerializedName("count")
    public int count;
    @SerializedName("checked")
    public boolean checked;
    /**
     * A locked tag opens its filter dialog instead of toggling.
     */
    public transient boolean locked;

    public String getTitle() {
        return title;
    }

    public String getField() {
        return field;
    }

    public String getValue() {
        return value;
    }

    public int getCount() {
        return count;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
