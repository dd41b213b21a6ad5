/*
 * Has no fields; its arrival alone is the signal to subscribers.
 */
package com.pelrofen.zdao.eventbus;

/**
 * Posted when the home page refreshes or becomes visible.
 */
public class RefreshHomeEvent {
    public RefreshHomeEvent() {
    }
}
