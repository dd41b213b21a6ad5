/*
 * Has no fields; only the event's type reaches the contact list.
 */
package com.pelrofen.zdao.eventbus;

/**
 * Asks the contact list to explain and request the contacts permission.
 */
public class OpenPermissionEvent {
    public OpenPermissionEvent() {
    }
}
