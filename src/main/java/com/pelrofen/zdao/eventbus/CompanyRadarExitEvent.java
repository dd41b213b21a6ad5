/*
 * Has no fields; its arrival alone is the signal to subscribers.
 */
package com.pelrofen.zdao.eventbus;

/**
 * Posted when the contact radar opened from a company page closes.
 */
public class CompanyRadarExitEvent {
    public CompanyRadarExitEvent() {
    }
}
