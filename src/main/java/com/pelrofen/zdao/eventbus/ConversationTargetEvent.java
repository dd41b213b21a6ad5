/*
 * Immutable pairing of a target id string with a Rong IM Conversation.ConversationType that
 * together name one conversation. Neither value is checked for null, so receivers get exactly what
 * the sender passed.
 */
package com.pelrofen.zdao.eventbus;

import io.rong.imlib.model.Conversation;

public class ConversationTargetEvent {
    private String targetId;
    private Conversation.ConversationType type;

    public ConversationTargetEvent(String targetId, Conversation.ConversationType type) {
        this.targetId = targetId;
        this.type = type;
    }

    public Conversation.ConversationType getType() {
        return type;
    }

    public String getTargetId() {
        return targetId;
    }
}
