/*
 * Has no fields; its arrival alone is the signal to subscribers.
 */
package com.pelrofen.zdao.eventbus;

/**
 * Posted when the company page header finished loading.
 */
public class HeadInflatedEvent {
    public HeadInflatedEvent() {
    }
}
