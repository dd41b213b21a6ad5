/*
 * Has no fields; only the event's type reaches its subscribers.
 */
package com.pelrofen.zdao.eventbus;

/**
 * Posted when the unread company monitor count was cleared.
 */
public class MonitorUnreadClearedEvent {
    public MonitorUnreadClearedEvent() {
    }
}
