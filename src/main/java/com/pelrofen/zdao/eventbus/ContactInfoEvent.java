/*
 * The payload is typed Object, so subscribers cast it to the type they expect.
 */
package com.pelrofen.zdao.eventbus;

/**
 * New contact radar data for the radar row of the visible company result list.
 */
public class ContactInfoEvent {

    private final Object data;

    public ContactInfoEvent(Object data) {
        this.data = data;
    }

    public Object getData() {
        return data;
    }
}
