/*
 * Has no fields, so it does not carry the fix itself.
 */
package com.pelrofen.zdao.eventbus;

/**
 * Posted when a hot fix was loaded; the home screen asks to restart.
 */
public class NewHotFixEvent {
    public NewHotFixEvent() {
    }
}
