/*
 * Pairs any value with an int index in two public, mutable fields set by the constructor.
 */
package com.pelrofen.zdao.search.entity;

public class IndexedValue {
    public Object value;
    public int index;
    public IndexedValue(Object value, int index) {
        this.value = value;
        this.index = index;
    }
}
