/*
 * Has no state; its arrival alone is the signal to subscribers.
 */
package com.pelrofen.zdao.eventbus;

/**
 * Posted last when the account caches are reset, after every cache has been cleared.
 */
public class AccountCacheResetEvent {
    public AccountCacheResetEvent() {
    }
}
