/*
 * Holds one Rong IM Message in a public, reassignable field.
 */
package com.pelrofen.zdao.eventbus;

import io.rong.imlib.model.Message;

public class MessageHolderEvent {
    public Message message;

    public MessageHolderEvent(Message message) {
        this.message = message;
    }
}
