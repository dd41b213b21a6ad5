/*
 * Immutable wrapper for one int count, read through getCount.
 */
package com.pelrofen.zdao.eventbus;

public class CountValueEvent {
    private int count;


    public CountValueEvent(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }
}
