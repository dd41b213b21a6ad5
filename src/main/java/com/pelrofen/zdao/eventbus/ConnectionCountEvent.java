/*
 * Three final public values are fixed at construction. Nothing checks the count for zero or
 * negative values, and the note may be null.
 */
package com.pelrofen.zdao.eventbus;

/**
 * How many connections the radar found for a company, with the company's connection note.
 */
public class ConnectionCountEvent {
    public final int count;
    public final String companyId;
    public final String connectionNote;

    public ConnectionCountEvent(int count, String companyId, String connectionNote) {
        this.count = count;
        this.companyId = companyId;
        this.connectionNote = connectionNote;
    }
}
