/*
 * Immutable wrapper around one Rong IM Message, which getMessage returns by reference.
 */
package com.pelrofen.zdao.eventbus;

import io.rong.imlib.model.Message;

public class MessageEvent {

    private Message message;

    public MessageEvent(Message message) {
        this.message = message;
    }

    public Message getMessage() {
        return message;
    }
}
