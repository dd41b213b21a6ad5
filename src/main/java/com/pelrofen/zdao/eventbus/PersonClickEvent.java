/*
 * Pairs a list position with the friend shown at it, both final and fixed at construction. The
 * friend lets a receiver confirm that the row still holds the same person.
 */
package com.pelrofen.zdao.eventbus;

import com.pelrofen.zdao.api.retrofit.entity.RelationshipPerson;

/**
 * A friend row was opened; the list remembers which row to update afterwards.
 */
public class PersonClickEvent {

    private final int position;
    private final RelationshipPerson friend;

    public PersonClickEvent(int position, RelationshipPerson friend) {
        this.position = position;
        this.friend = friend;
    }

    public int getPosition() {
        return position;
    }

    public RelationshipPerson getFriend() {
        return friend;
    }
}
