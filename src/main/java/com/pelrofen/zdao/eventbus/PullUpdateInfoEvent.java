/*
 * Has no fields; receivers read the fetched information themselves.
 */
package com.pelrofen.zdao.eventbus;

/**
 * Posted when fetched update information arrived; settings redraw the badge.
 */
public class PullUpdateInfoEvent {
    public PullUpdateInfoEvent() {
    }
}
