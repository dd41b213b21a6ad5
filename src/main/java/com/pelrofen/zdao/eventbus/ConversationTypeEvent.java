/*
 * Holds a conversation type and a target id in public, reassignable fields. The constructor takes
 * the type first, then the id.
 */
package com.pelrofen.zdao.eventbus;

import io.rong.imlib.model.Conversation;

public class ConversationTypeEvent {
    public Conversation.ConversationType type;
    public String targetId;

    public ConversationTypeEvent(Conversation.ConversationType type, String targetId) {
        this.type = type;
        this.targetId = targetId;
    }
}
