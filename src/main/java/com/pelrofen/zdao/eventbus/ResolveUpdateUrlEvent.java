package com.pelrofen.zdao.eventbus;

/**
 * Posted when an update download URL has to be resolved before downloading.
 */
public class ResolveUpdateUrlEvent {
    public ResolveUpdateUrlEvent() {
    }
}
