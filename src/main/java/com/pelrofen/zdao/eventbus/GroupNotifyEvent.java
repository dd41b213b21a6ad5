/*
 * Both values are public and final, fixed at construction; op is passed on as a raw string.
 */
package com.pelrofen.zdao.eventbus;

/**
 * A group notification was handled: the group's id and the notification's op.
 */
public class GroupNotifyEvent {
    public final String groupId;
    public final String op;

    public GroupNotifyEvent(String groupId, String op) {
        this.groupId = groupId;
        this.op = op;
    }
}
