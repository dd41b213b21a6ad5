package com.pelrofen.zdao.eventbus;

/**
 * Posted when the channel reports that the contact radar calculation is over.
 */
public class RadarCalculateOverEvent {
    public RadarCalculateOverEvent() {
    }
}
