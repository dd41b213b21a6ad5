/*
 * Public, mutable fields let the sender describe the row. The no-argument form leaves category and
 * item null and position 0.
 */
package com.pelrofen.zdao.eventbus;

import com.pelrofen.zdao.search.entity.SearchCategory;
import com.pelrofen.zdao.search.entity.SearchParam;

/**
 * Asks for the contacts permission. A result row that needs it fills in its category, position
 * and item, so the page of that category can mark the row once contacts are computed; the
 * no-argument form only asks for the permission.
 */
public class ContactPermissionEvent {
    public SearchCategory category;
    /**
     * With the no-argument constructor this stays 0, which is also a real first row, so a null
     * category is what tells the two forms apart.
     */
    public int position;
    public SearchParam item;

    public ContactPermissionEvent() {
    }

    public ContactPermissionEvent(SearchCategory category, int position, SearchParam item) {
        this.category = category;
        this.position = position;
        this.item = item;
    }
}
