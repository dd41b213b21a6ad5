package com.pelrofen.zdao.eventbus;

/**
 * Wraps one chat partner's UserInfo2 reference; it is not copied, so receivers share it.
 */
public class ChatEntityEvent {
    private com.pelrofen.zdao.im.entity.UserInfo2 chatEntity;

    public ChatEntityEvent(com.pelrofen.zdao.im.entity.UserInfo2 chatEntity) {
        this.chatEntity = chatEntity;
    }

    public com.pelrofen.zdao.im.entity.UserInfo2 getChatEntity() {
        return chatEntity;
    }
}
