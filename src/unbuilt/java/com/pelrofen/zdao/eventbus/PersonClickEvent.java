package com.pelrofen.zdao.eventbus;

import com.pelrofen.zdao.retrofit.entity.FriendEntity;

/**
 * A friend row was opened; the list remembers which row to update afterwards.
 */
public class PersonClickEvent {

    private final int position;
    private final FriendEntity friend;

    public PersonClickEvent(int position, FriendEntity friend) {
        this.position = position;
        this.friend = friend;
    }

    public int getPosition() {
        return position;
    }

    public FriendEntity getFriend() {
        return friend;
    }
}
