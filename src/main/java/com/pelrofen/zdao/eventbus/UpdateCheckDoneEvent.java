package com.pelrofen.zdao.eventbus;

/**
 * Posted when a background update check finished.
 */
public class UpdateCheckDoneEvent {
    public UpdateCheckDoneEvent() {
    }
}
