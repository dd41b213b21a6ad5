/*
 * Carries nothing, so listeners must fetch the changed account themselves.
 */
package com.pelrofen.zdao.eventbus;

/**
 * Posted after the account data changed (login or profile edit); listeners reload or close.
 */
public class AccountChangedEvent {
    public AccountChangedEvent() {
    }
}
