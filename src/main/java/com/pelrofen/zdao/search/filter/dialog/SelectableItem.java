/*
 * Contract for list entries that show a label and carry a selected flag that can be changed.
 */
package com.pelrofen.zdao.search.filter.dialog;

public interface SelectableItem {
    String getLabel();
    boolean isSelected();
    void setSelected(boolean selected);
}
