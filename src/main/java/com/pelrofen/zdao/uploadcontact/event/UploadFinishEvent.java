/*
 * Immutable event carrying one public flag, fixed in the constructor.
 */
package com.pelrofen.zdao.uploadcontact.event;

/**
 * Posted when a contact upload has ended; success tells whether the server took the contacts.
 */
public class UploadFinishEvent {
    public final boolean success;

    public UploadFinishEvent(boolean success) {
        this.success = success;
    }
}
