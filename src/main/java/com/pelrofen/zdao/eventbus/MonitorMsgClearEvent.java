package com.pelrofen.zdao.eventbus;

/**
 * Posted when the company monitor messages were read; the monitor dot goes away.
 */
public class MonitorMsgClearEvent {
    public MonitorMsgClearEvent() {
    }
}
