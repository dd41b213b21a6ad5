/*
 * Immutable connectivity flag read through isConnected. toString prints it under the key
 * mIsConnnectOK, giving for example NetworkStatusChangeEvent{mIsConnnectOK=true}.
 */
package com.pelrofen.zdao.eventbus;

public class NetworkStatusChangeEvent {

    private boolean connected;

    public NetworkStatusChangeEvent(boolean connected) {
        this.connected = connected;
    }

    public boolean isConnected() {
        return connected;
    }

    @Override
    public String toString() {
        return "NetworkStatusChangeEvent{" +
                "mIsConnnectOK=" + connected +
                '}';
    }
}
