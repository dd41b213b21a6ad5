/*
 * Holds a final reference to the given message, so receivers see that same object.
 */
package com.pelrofen.zdao.eventbus;

import io.rong.imlib.model.Message;

/**
 * This message was marked read on the server.
 */
public class MessageReadEvent {

    private final Message message;

    public MessageReadEvent(Message message) {
        this.message = message;
    }

    public Message getMessage() {
        return message;
    }
}
