/*
 * Carries only the group id, in a public field that is not final.
 */
package com.pelrofen.zdao.eventbus;

/**
 * The user joined the group with this id; result lists mark it joined.
 */
public class GroupInEvent {
    public String groupId;

    public GroupInEvent(String groupId) {
        this.groupId = groupId;
    }
}
