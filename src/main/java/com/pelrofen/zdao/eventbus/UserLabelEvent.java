/*
 * Holds one immutable flag set at construction; subscribers read it through isChanged to decide
 * whether to rebuild their pages.
 */
package com.pelrofen.zdao.eventbus;

/**
 * Whether the user's interest labels changed, so the pages built from them reload.
 */
public class UserLabelEvent {

    private final boolean changed;

    public UserLabelEvent(boolean changed) {
        this.changed = changed;
    }

    public boolean isChanged() {
        return changed;
    }
}
