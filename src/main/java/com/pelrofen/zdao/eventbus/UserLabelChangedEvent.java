package com.pelrofen.zdao.eventbus;

/**
 * Posted after the user's interest labels were saved.
 */
public class UserLabelChangedEvent {
    public UserLabelChangedEvent() {
    }
}
