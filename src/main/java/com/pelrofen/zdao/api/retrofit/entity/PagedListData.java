/*
 * Base for paged results, where subclasses supply the item list and the total as a string.
 */
package com.pelrofen.zdao.api.retrofit.entity;

import java.util.List;

public abstract class PagedListData<T> {
    public abstract List<T> getItems();

    public abstract String getTotal();

    /**
     * By default returns the raw total unchanged, and subclasses may override it to format the
     * label.
     */
    public String getTotalLabel() {
        return getTotal();
    }
}
