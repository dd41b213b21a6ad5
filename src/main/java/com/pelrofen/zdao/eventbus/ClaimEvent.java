/*
 * Has no fields, so subscribers react only to its type.
 */
package com.pelrofen.zdao.eventbus;

/**
 * Posted when the channel reports a claim, after the profile and member refreshes started.
 */
public class ClaimEvent {
    public ClaimEvent() {
    }
}
