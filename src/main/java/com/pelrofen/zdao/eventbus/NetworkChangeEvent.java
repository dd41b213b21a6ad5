package com.pelrofen.zdao.eventbus;

/**
 * Connectivity as the receiver saw it when the change was broadcast.
 */
public class NetworkChangeEvent {

    private final boolean connected;

    public NetworkChangeEvent(boolean connected) {
        this.connected = connected;
    }

    public boolean isConnected() {
        return connected;
    }
}
