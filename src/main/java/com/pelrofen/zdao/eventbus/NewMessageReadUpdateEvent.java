/*
 * Carries only the session id, fixed at construction; receivers match it against the sessions in
 * their own list.
 */
package com.pelrofen.zdao.eventbus;

/**
 * Messages of this session were read; the message list refreshes that session.
 */
public class NewMessageReadUpdateEvent {

    private final String sessionId;

    public NewMessageReadUpdateEvent(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getSessionId() {
        return sessionId;
    }
}
