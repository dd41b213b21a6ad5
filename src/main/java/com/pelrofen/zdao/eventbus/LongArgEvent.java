/*
 * Stateless class built from a long that its constructor does not store.
 */
package com.pelrofen.zdao.eventbus;

public class LongArgEvent {
    public LongArgEvent(long value) {

    }
}
