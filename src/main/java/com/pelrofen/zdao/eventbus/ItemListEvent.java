/*
 * Bundles a label, a string list and a count. The list is stored by reference, so later changes to
 * it show through getItems. The count is passed in separately and is not derived from the list's
 * size.
 */
package com.pelrofen.zdao.eventbus;

import java.util.List;

public class ItemListEvent {
    private List<String> items;
    private int count;
    private String label;

    public ItemListEvent(String label, List<String> items, int count) {
        this.items = items;
        this.count = count;
        this.label = label;
    }

    public int getCount() {
        return count;
    }

    public String getLabel() {
        return label;
    }

    public List<String> getItems() {
        return items;
    }
}
