/*
 * Plain mutable holder for a name, a value and a selected flag, filled through setters rather than
 * Gson annotations.
 */
package com.pelrofen.zdao.api.retrofit.entity;

public class SelectableItemData {
    private String name;
    private String value;
    /**
     * False until setSelected is called.
     */
    private boolean selected;

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }


    public void setName(String name) {
        this.name = name;
    }

    public void setTag(String tag) {
    }

    public void setValue(String value) {
        this.value = value;
    }
}
