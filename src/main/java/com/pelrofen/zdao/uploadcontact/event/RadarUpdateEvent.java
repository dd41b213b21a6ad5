package com.pelrofen.zdao.uploadcontact.event;

/**
 * Tells the user radar that its contacts are to be uploaded again and the results reloaded.
 */
public class RadarUpdateEvent {
}
