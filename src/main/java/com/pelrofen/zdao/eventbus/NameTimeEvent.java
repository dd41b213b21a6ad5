/*
 * Immutable pair of a name and a long timestamp; the timestamp's unit is whatever the sender
 * passes.
 */
package com.pelrofen.zdao.eventbus;

public class NameTimeEvent {
    private String name;
    private long timestamp;

    public NameTimeEvent(String name, long timestamp) {
        this.name = name;
        this.timestamp = timestamp;
    }

    public String getName() {
        return name;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
