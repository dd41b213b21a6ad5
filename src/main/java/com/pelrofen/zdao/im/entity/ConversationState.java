/*
 * Wraps a Rong IM Conversation together with a selected flag; the flag starts false and changes
 * only through setSelected, and the wrapped conversation can be replaced in place.
 */
package com.pelrofen.zdao.im.entity;

import io.rong.imlib.model.Conversation;

public class ConversationState {
    private Conversation conversation;

    private boolean selected;

    public ConversationState(Conversation conversation) {
        this.conversation = conversation;
    }

    public Conversation getConversation() {
        return conversation;
    }

    public boolean isSelected() {
        return selected;
    }

    public void onUserInfo(UserInfo2 userInfo2) {
    }

    public void setConversation(Conversation conversation) {
        this.conversation = conversation;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
