/*
 * Has no fields, so the result itself is not part of the event.
 */
package com.pelrofen.zdao.eventbus;

/**
 * Posted when a contact radar result is ready; result lists reload.
 */
public class RadarResultEvent {
    public RadarResultEvent() {
    }
}
