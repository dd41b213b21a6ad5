/*
 * Keeps only the int value; the name and flag constructor arguments are not stored.
 */
package com.pelrofen.zdao.eventbus;

public class IntHolder {
    private int value;

    public IntHolder(String name, boolean flag, int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
