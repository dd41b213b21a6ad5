/*
 * Stateless marker with two constructors; the boolean one keeps nothing, so both build equivalent
 * objects.
 */
package com.pelrofen.zdao.eventbus;

public class EmptyFlagEvent {
    public EmptyFlagEvent(boolean flag) {

    }

    public EmptyFlagEvent() {

    }
}
