/*
 * Stateless class built from an int that its constructor does not store.
 */
package com.pelrofen.zdao.eventbus;

public class IntArgEvent {
    public IntArgEvent(int value) {

    }
}
