/*
 * Wraps one final duration that is set at construction and returned unchanged, with no conversion
 * of its unit.
 */
package com.pelrofen.zdao.eventbus;

/**
 * How long the app stayed in the background, in milliseconds, posted when it comes back.
 */
public class BackgroundTimeEvent {

    private final long backgroundDuration;

    public BackgroundTimeEvent(long backgroundDuration) {
        this.backgroundDuration = backgroundDuration;
    }

    public long getBackgroundDuration() {
        return backgroundDuration;
    }
}
