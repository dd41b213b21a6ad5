/*
 * Has no fields, so subscribers react only to its type.
 */
package com.pelrofen.zdao.eventbus;

/**
 * Tells the search home that a radar result was accepted; it carries no data.
 */
public class AcceptRadarResultEvent {
    public AcceptRadarResultEvent() {
    }
}
