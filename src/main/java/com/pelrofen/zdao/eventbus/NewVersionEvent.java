package com.pelrofen.zdao.eventbus;

/**
 * Posted after update information with a newer version was stored.
 */
public class NewVersionEvent {
    public NewVersionEvent() {
    }
}
