package com.pelrofen.zdao.eventbus;

/**
 * Posted when the message channel socket connected.
 */
public class SocketConnectedEvent {
    public SocketConnectedEvent() {
    }
}
