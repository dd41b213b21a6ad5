package com.pelrofen.zdao.eventbus;

import com.pelrofen.zdao.api.retrofit.entity.ConnectRenmaiInfo;

/**
 * How many connections the radar found for a company, with the company's connection note.
 */
public class ConnectionCountEvent {
    public final int count;
    public final String companyId;
    public final ConnectRenmaiInfo connectionNote;

    public ConnectionCountEvent(int count, String companyId, ConnectRenmaiInfo connectionNote) {
        this.count = count;
        this.companyId = companyId;
        this.connectionNote = connectionNote;
    }
}
