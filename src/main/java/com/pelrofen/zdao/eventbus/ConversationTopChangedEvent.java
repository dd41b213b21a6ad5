package com.pelrofen.zdao.eventbus;

/**
 * Posted after a conversation was pinned to the top or unpinned.
 */
public class ConversationTopChangedEvent {
    public ConversationTopChangedEvent() {
    }
}
