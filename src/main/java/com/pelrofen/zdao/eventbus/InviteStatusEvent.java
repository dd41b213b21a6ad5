/*
 * Wraps only a list position, so it stays valid only while the receiving list keeps its order.
 */
package com.pelrofen.zdao.eventbus;

/**
 * The contact at this list position was invited.
 */
public class InviteStatusEvent {

    private final int position;

    public InviteStatusEvent(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
