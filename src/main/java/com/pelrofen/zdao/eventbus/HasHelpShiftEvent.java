/*
 * Stores the count as given, with no check for negative values.
 */
package com.pelrofen.zdao.eventbus;

/**
 * The number of unread help replies; above 0 the help dot shows.
 */
public class HasHelpShiftEvent {

    private final int count;

    public HasHelpShiftEvent(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }
}
