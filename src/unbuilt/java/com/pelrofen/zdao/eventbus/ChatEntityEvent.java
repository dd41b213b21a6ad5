package com.pelrofen.zdao.eventbus;

/**
 * Wraps one ChatEntity reference; it is not copied, so receivers share it.
 */
public class ChatEntityEvent {
    private com.pelrofen.zdao.im.entity.ChatEntity chatEntity;

    public ChatEntityEvent(com.pelrofen.zdao.im.entity.ChatEntity chatEntity) {
        this.chatEntity = chatEntity;
    }

    public com.pelrofen.zdao.im.entity.ChatEntity getChatEntity() {
        return chatEntity;
    }
}
