/*
 * Three public, final values are fixed at construction. Because checked is the state before the
 * tap, the new state is its negation, so false means the row is now checked.
 */
package com.pelrofen.zdao.eventbus;

import com.pelrofen.zdao.api.retrofit.entity.RelationshipPerson;

/**
 * A person row was tapped in the picking mode; checked is the state before the tap.
 */
public class PersonCheckEvent {
    public final RelationshipPerson person;
    public final boolean checked;
    public final int position;

    public PersonCheckEvent(RelationshipPerson person, boolean checked, int position) {
        this.person = person;
        this.checked = checked;
        this.position = position;
    }
}
