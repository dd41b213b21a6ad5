/*
 * Gson model of one contact tag; the JSON keys tag_id, tag_name and custom_flag fill the three
 * stored fields, and the filter screen sets the selection flag locally.
 */
package com.pelrofen.zdao.home.supercontact.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One tag of the contact tag library: its id and text, whether the user made it (custom flag 1),
 * and whether it is the one chosen in the tag filter.
 */
public class TagIdEntity implements Serializable {
    @SerializedName("tag_id")
    private String tagId;
    @SerializedName("tag_name")
    private String tagName;
    @SerializedName("custom_flag")
    private int customFlag;
    /**
     * Transient, so Gson never reads or writes it and Java serialization drops it; a deserialized
     * copy always starts unselected.
     */
    private transient boolean selected;

    /**
     * Leaves customFlag at 0, so a tag built here counts as not user-made.
     */
    public TagIdEntity(String tagId, String tagName) {
        this.tagId = tagId;
        this.tagName = tagName;
    }

    public String getTagId() {
        return tagId;
    }

    public String getTagName() {
        return tagName;
    }

    public int getCustomFlag() {
        return customFlag;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
