/*
 * Carries no update details; listeners read the update state themselves.
 */
package com.pelrofen.zdao.eventbus;

/**
 * Posted when update information changed; listeners redraw their new-version badge.
 */
public class AppUpdateEvent {
    public AppUpdateEvent() {
    }
}
