/*
 * Has no fields, so each posted instance means the same thing.
 */
package com.pelrofen.zdao.eventbus;

/**
 * Asks the search home to start the contact radar, requesting contacts access first.
 */
public class RadarComputeEvent {
    public RadarComputeEvent() {
    }
}
