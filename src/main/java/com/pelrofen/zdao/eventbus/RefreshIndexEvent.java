/*
 * The no-argument form sets skipRefresh to false; passing true keeps the current hint.
 */
package com.pelrofen.zdao.eventbus;

/**
 * The home index refreshed; skipRefresh keeps the current search hint.
 */
public class RefreshIndexEvent {
    public final boolean skipRefresh;

    public RefreshIndexEvent() {
        this(false);
    }

    public RefreshIndexEvent(boolean skipRefresh) {
        this.skipRefresh = skipRefresh;
    }
}
