/*
 * Has no fields, so the calculated relations are not part of the event.
 */
package com.pelrofen.zdao.eventbus;

/**
 * Posted when the contact relations were calculated, so company pages reload.
 */
public class ContactCalculateFinishedEvent {
    public ContactCalculateFinishedEvent() {
    }
}
