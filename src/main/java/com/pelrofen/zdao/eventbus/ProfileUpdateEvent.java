/*
 * Has no fields, so the changed profile is not part of the event.
 */
package com.pelrofen.zdao.eventbus;

/**
 * Posted after the profile changed; relation pages refresh.
 */
public class ProfileUpdateEvent {
    public ProfileUpdateEvent() {
    }
}
