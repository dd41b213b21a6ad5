/*
 * Keeps only the int value, read through getValue; the name argument is not stored.
 */
package com.pelrofen.zdao.eventbus;

public class IntValueEvent {
    private int value;

    public IntValueEvent(String name, int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
