/*
 * Has no fields, so the changed friends are not part of the event.
 */
package com.pelrofen.zdao.eventbus;

/**
 * Posted after the public friends list changed.
 */
public class FriendsChangedEvent {
    public FriendsChangedEvent() {
    }
}
