/*
 * Holds a Rong IM Message in a public field set at construction.
 */
package com.pelrofen.zdao.eventbus;

import io.rong.imlib.model.Message;

public class MessageRefEvent {
    public Message message;

    public MessageRefEvent(Message message) {
        this.message = message;
    }
}
