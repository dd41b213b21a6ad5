/*
 * Holds a type code, an untyped payload and a reset flag, all fixed at construction.
 */
package com.pelrofen.zdao.eventbus;

/**
 * A search request of a type with its data; type 4 carries a search category item and reloads the
 * result pages. resetFilter is set when the keyword was cleared so the filters start over.
 */
public class FilterEvent {

    private final int type;
    /**
     * Typed Object, so receivers cast it according to the type, for example to a search category
     * item for type 4.
     */
    private final Object data;
    public final boolean resetFilter;

    /**
     * Shorthand for a request that keeps the filters, because resetFilter is false.
     */
    public FilterEvent(int type, Object data) {
        this(type, data, false);
    }

    public FilterEvent(int type, Object data, boolean resetFilter) {
        this.type = type;
        this.data = data;
        this.resetFilter = resetFilter;
    }

    public int getType() {
        return type;
    }

    public Object getData() {
        return data;
    }
}
