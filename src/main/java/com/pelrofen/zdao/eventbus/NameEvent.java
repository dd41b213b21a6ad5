/*
 * Immutable wrapper for one name string, read through getName.
 */
package com.pelrofen.zdao.eventbus;

public class NameEvent {
    private String name;

    public NameEvent(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
