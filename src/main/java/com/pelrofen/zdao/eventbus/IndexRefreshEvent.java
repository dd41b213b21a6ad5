/*
 * The no-argument form stands for a refresh the user asked for, because it delegates with isAuto
 * false.
 */
package com.pelrofen.zdao.eventbus;

/**
 * The home index refreshed. isAuto marks a refresh the user did not ask for, which keeps the
 * current search hint.
 */
public class IndexRefreshEvent {
    public final boolean isAuto;

    public IndexRefreshEvent() {
        this(false);
    }

    public IndexRefreshEvent(boolean isAuto) {
        this.isAuto = isAuto;
    }
}
