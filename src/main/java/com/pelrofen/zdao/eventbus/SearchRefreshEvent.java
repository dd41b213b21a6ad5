/*
 * Immutable: the page code is fixed once at construction and read directly from its public field.
 */
package com.pelrofen.zdao.eventbus;

/**
 * The search keyword changed; type names the search page that changed it.
 */
public class SearchRefreshEvent {
    public final int type;

    public SearchRefreshEvent(int type) {
        this.type = type;
    }
}
