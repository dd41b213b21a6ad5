/*
 * Holds a public int count taken from the constructor's second argument.
 */
package com.pelrofen.zdao.eventbus;

public class CountEvent {
    public CountEvent(int view, int type) {
        this.count = type;
    }

    public int count;
}
