/*
 * Wraps one final flag that is fixed at construction and returned unchanged by isBound.
 */
package com.pelrofen.zdao.eventbus;

/**
 * The card holder account was bound (true) or unbound (false).
 */
public class LoginStatusEvent {

    private final boolean bound;

    public LoginStatusEvent(boolean bound) {
        this.bound = bound;
    }

    public boolean isBound() {
        return bound;
    }
}
