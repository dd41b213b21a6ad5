package com.pelrofen.zdao.eventbus;

/**
 * Data-free event; its class alone identifies it to subscribers.
 */
public class ConversationTopChangedEvent {
}
