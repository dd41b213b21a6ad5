/*
 * Holds the message passed in; the field is not final, but nothing in this class reassigns it.
 */
package com.pelrofen.zdao.eventbus;

import io.rong.imlib.model.Message;

/**
 * Immutable reference to one RongIM Message, shared and not copied.
 */
public class MessageMarkedReadEvent {

    private Message message;

    public MessageMarkedReadEvent(Message message) {
        this.message = message;
    }

    public Message getMessage() {
        return message;
    }
}
