/*
 * Backs every single-choice filter list here: label and value are fixed at construction, and only
 * the selected flag changes, through the SelectableItem setter.
 */
package com.pelrofen.zdao.search.entity.filter;

import com.pelrofen.zdao.search.filter.dialog.SelectableItem;

/**
 * A filter choice shown in a single-choice dialog: its label, the value sent to the server (empty
 * for "all") and whether it is the current choice.
 */
public class SelectableOption implements SelectableItem {
    private final String label;
    private final String value;
    /**
     * Starts false; nothing here clears a list's other options, so keeping one selected is up to
     * the caller of setSelected.
     */
    private boolean selected;

    public SelectableOption(String label, String value) {
        this.label = label;
        this.value = value;
    }

    @Override
    public String getLabel() {
        return label;
    }

    public String getValue() {
        return value;
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
