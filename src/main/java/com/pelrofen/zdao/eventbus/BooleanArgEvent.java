/*
 * Stateless class built from a boolean that its constructor does not store.
 */
package com.pelrofen.zdao.eventbus;

public class BooleanArgEvent {
    public BooleanArgEvent(boolean value) {
    }
}
