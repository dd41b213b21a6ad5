/*
 * Mutable tag model that Gson fills through the no-argument constructor, or that code builds with
 * the three-argument one.
 */
package com.pelrofen.zdao.api.retrofit.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One tag offered by the tag-collect dialog: its id and name, and whether it is selected. The
 * dialog flips the selected state in place, so the caller's array keeps the user's choice.
 */
public class TagItem implements Serializable {
    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;
    /**
     * A missing key leaves it false, so a tag is unselected unless the server says otherwise.
     */
    @SerializedName("selected")
    private boolean selected;

    public TagItem() {
    }

    public TagItem(String id, String name, boolean selected) {
        this.id = id;
        this.name = name;
        this.selected = selected;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
