/*
 * Has no fields; only the type of the event matters to its subscribers.
 */
package com.pelrofen.zdao.eventbus;

/**
 * Asks the home screen to open the card scanner, requesting the camera permission first.
 */
public class CameraUseEvent {
    public CameraUseEvent() {
    }
}
