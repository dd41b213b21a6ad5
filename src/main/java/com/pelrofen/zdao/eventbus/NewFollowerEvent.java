/*
 * Has no fields, so it does not say who the follower is.
 */
package com.pelrofen.zdao.eventbus;

/**
 * Posted when the channel reports a new follower.
 */
public class NewFollowerEvent {
    public NewFollowerEvent() {
    }
}
