/*
 * Carries no data; the instance's class is the whole request to its subscribers.
 */
package com.pelrofen.zdao.eventbus;

/**
 * Asks the company monitor summary to reload from the first page.
 */
public class ReloadDataEvent {
    public ReloadDataEvent() {
    }
}
