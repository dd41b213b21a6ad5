/*
 * A field-free marker; subscribers act on the event's type alone.
 */
package com.pelrofen.zdao.eventbus;

/**
 * Posted when the contact radar opened from search or messages closes.
 */
public class SearchRadarExitEvent {
    public SearchRadarExitEvent() {
    }
}
