/*
 * Declares one getEntity accessor typed to return a ChatEntity.
 */
package com.pelrofen.zdao.eventbus;

public class ChatEntityHolderEvent {
    public com.pelrofen.zdao.im.entity.ChatEntity getEntity() {
        throw null;
    }
}
