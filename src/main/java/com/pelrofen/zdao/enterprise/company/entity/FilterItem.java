/*
 * Gson sets key from JSON, while selected is local state that the UI toggles through setSelected.
 * Because equals and hashCode both look only at key, a selected and an unselected copy count as
 * one entry in a set or map.
 */
package com.pelrofen.zdao.enterprise.company.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One filter option of a law list (a case or patent type): its name and whether the user has
 * picked it. Two items are the same option when their keys match, whatever their selection.
 */
public class FilterItem implements Serializable {
    @SerializedName("key")
    private String key;
    /**
     * It has no SerializedName, so Gson maps it from a "selected" key by field name if one is
     * present; otherwise it starts false.
     */
    private boolean selected;

    public String getKey() {
        return key;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof FilterItem)) {
            return false;
        }
        return key == null ? ((FilterItem) o).key == null : key.equals(((FilterItem) o).key);
    }

    @Override
    public int hashCode() {
        return key == null ? 0 : key.hashCode();
    }
}
