/*
 * Has no fields, so it does not say which number was unlocked.
 */
package com.pelrofen.zdao.eventbus;

/**
 * Posted after a contact number was unlocked; message lists redraw.
 */
public class ContactNumberUnlockedEvent {
    public ContactNumberUnlockedEvent() {
    }
}
