/*
 * A field-free marker event; subscribers learn nothing beyond its type.
 */
package com.pelrofen.zdao.eventbus;

/**
 * Asks the visible company search page to start the contact radar.
 */
public class StartRadarEvent {
    public StartRadarEvent() {
    }
}
