/*
 * Has no fields, so the update file is not part of the event.
 */
package com.pelrofen.zdao.eventbus;

/**
 * Asks the home screen to offer installing a downloaded update.
 */
public class InstallAppUpdateEvent {
    public InstallAppUpdateEvent() {
    }
}
