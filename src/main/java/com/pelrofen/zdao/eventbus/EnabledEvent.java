/*
 * Immutable wrapper for one boolean enabled state, which is read through isEnabled.
 */
package com.pelrofen.zdao.eventbus;

public class EnabledEvent {
    private boolean enabled;

    public EnabledEvent(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
