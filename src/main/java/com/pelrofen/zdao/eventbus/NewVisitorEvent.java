/*
 * Has no fields, so it does not say who the visitor is.
 */
package com.pelrofen.zdao.eventbus;

/**
 * Posted when the channel reports a new profile visitor.
 */
public class NewVisitorEvent {
    public NewVisitorEvent() {
    }
}
