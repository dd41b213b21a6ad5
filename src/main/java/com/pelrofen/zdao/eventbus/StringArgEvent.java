/*
 * Stateless class built from a String that its constructor does not store.
 */
package com.pelrofen.zdao.eventbus;

public class StringArgEvent {
    public StringArgEvent(String value) {
    }
}
