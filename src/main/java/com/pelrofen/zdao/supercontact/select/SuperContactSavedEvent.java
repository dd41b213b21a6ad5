/*
 * Immutable event: all three values are set once in the constructor and read through getters.
 */
package com.pelrofen.zdao.supercontact.select;

/**
 * Posted once the server's super contact data has been saved to the local database, with whether
 * it was saved and the server's last-update times of the address book and the labels.
 */
public class SuperContactSavedEvent {
    private final boolean saved;
    /**
     * Passed through as given; this class does not compare or convert the times.
     */
    private final long addressLastTime;
    private final long labelLastTime;

    public SuperContactSavedEvent(boolean saved, long addressLastTime, long labelLastTime) {
        this.saved = saved;
        this.addressLastTime = addressLastTime;
        this.labelLastTime = labelLastTime;
    }

    public boolean isSaved() {
        return saved;
    }

    public long getAddressLastTime() {
        return addressLastTime;
    }

    public long getLabelLastTime() {
        return labelLastTime;
    }
}
