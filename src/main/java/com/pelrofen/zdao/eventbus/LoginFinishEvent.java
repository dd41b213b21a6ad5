/*
 * Has no fields; only the event's type tells the login screens to close.
 */
package com.pelrofen.zdao.eventbus;

/**
 * Posted when the login flow finished, so the login screens can close.
 */
public class LoginFinishEvent {
    public LoginFinishEvent() {
    }
}
