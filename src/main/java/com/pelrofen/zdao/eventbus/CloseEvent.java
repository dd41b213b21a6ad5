/*
 * Has no state, so each posted instance means the same thing.
 */
package com.pelrofen.zdao.eventbus;

/**
 * Asks the screens of a search flow to close; posted by the cancel button.
 */
public class CloseEvent {
    public CloseEvent() {
    }
}
