/*
 * Callback that receives the chosen item and its adapter position from the single-choice filter
 * list.
 */
package com.pelrofen.zdao.search.filter.dialog;

public interface OnFilterSelectListener<T extends SelectableItem> {
    void onItemSelected(T item, int position);
}
