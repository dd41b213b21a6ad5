/*
 * Pairs a list position with the person shown there, both fixed at construction. The position
 * alone stays meaningful only while the receiving list keeps its order.
 */
package com.pelrofen.zdao.eventbus;

import com.pelrofen.zdao.api.retrofit.entity.RelationshipPerson;

/**
 * A person row was opened; the list remembers which row to update afterwards.
 */
public class PersonSelectEvent {

    private final int position;
    private final RelationshipPerson person;

    public PersonSelectEvent(int position, RelationshipPerson person) {
        this.position = position;
        this.person = person;
    }

    public int getPosition() {
        return position;
    }

    public RelationshipPerson getPerson() {
        return person;
    }
}
