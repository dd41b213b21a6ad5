/*
 * Pairs a Rong IM Message with an Android View, storing both in public fields set at construction.
 */
package com.pelrofen.zdao.eventbus;

import android.view.View;

import io.rong.imlib.model.Message;

public class MessageViewEvent {
    public Message message;
    public View view;

    public MessageViewEvent(Message message, View view) {
        this.message = message;
        this.view = view;
    }
}
