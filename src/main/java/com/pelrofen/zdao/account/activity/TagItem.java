/*
 * Holds a tag name with a mutable selected flag. Two items are equal when their names match (two
 * null names also match), whatever their selection, so a lookup by name finds an item in either
 * state.
 */
package com.pelrofen.zdao.account.activity;

public class TagItem {
    private String name;
    private boolean selected;

    public TagItem(String name, boolean selected) {
        this.name = name;
        this.selected = selected;
    }

    /**
     * Leaves selected at Java's default, false.
     */
    public TagItem(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public boolean getSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || obj.getClass() != TagItem.class) {
            return false;
        }
        TagItem tag = (TagItem) obj;
        return name != null ? name.equals(tag.name) : tag.name == null;
    }

    @Override
    public int hashCode() {
        return name != null ? name.hashCode() : 0;
    }
}
