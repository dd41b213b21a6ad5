/*
 * Has no fields, so listeners reload without knowing the new state.
 */
package com.pelrofen.zdao.eventbus;

/**
 * Posted after the contacts permission state was reset; lists reload from the start.
 */
public class ContactResetPermissionEvent {
    public ContactResetPermissionEvent() {
    }
}
