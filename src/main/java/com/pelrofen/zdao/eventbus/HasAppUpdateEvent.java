/*
 * Has no fields, so it does not say which version is newer.
 */
package com.pelrofen.zdao.eventbus;

/**
 * Posted when a newer app version is known; listeners redraw their update badge.
 */
public class HasAppUpdateEvent {
    public HasAppUpdateEvent() {
    }
}
