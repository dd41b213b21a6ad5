/*
 * A field-free marker; subscribers act on the event's type alone.
 */
package com.pelrofen.zdao.eventbus;

/**
 * Posted when the message policy channel connected; empty message lists reload.
 */
public class ZDaoPolicyConnectedEvent {
    public ZDaoPolicyConnectedEvent() {
    }
}
