/*
 * Carries one public boolean, enabled, which is set at construction and can be changed afterward.
 */
package com.pelrofen.zdao.eventbus;

public class BooleanFlagEvent {
    public boolean enabled;

    public BooleanFlagEvent(boolean enabled) {
        this.enabled = enabled;
    }
}
