/*
 * An immutable value carrying a changed ChatMessage, its session id and two flags, all fixed in
 * the constructor and read back through getters.
 */
package com.pelrofen.zdao.eventbus;

import com.pelrofen.zdao.db.entity.ChatMessage;

/**
 * A chat message changed. serverPush marks a change pushed by the server; reload asks the
 * message list to load the session again.
 */
public class MessageChangeEvent {

    private final ChatMessage message;
    private final String sessionId;
    private final boolean serverPush;
    private final boolean reload;

    /**
     * Nothing is checked: a null message or session id is kept as given.
     */
    public MessageChangeEvent(ChatMessage message, String sessionId, boolean serverPush, boolean reload) {
        this.message = message;
        this.sessionId = sessionId;
        this.serverPush = serverPush;
        this.reload = reload;
    }

    public ChatMessage getMessage() {
        return message;
    }

    public String getSessionId() {
        return sessionId;
    }

    public boolean isServerPush() {
        return serverPush;
    }

    /**
     * Gives back the reload flag passed to the constructor.
     */
    public boolean needReload() {
        return reload;
    }
}
