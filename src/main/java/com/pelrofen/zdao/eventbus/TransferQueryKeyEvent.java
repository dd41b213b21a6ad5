/*
 * Holds one immutable keyword string, fixed at construction and read through its getter; the
 * constructor stores the value as given, null included.
 */
package com.pelrofen.zdao.eventbus;

/**
 * The search keyword to carry into the next screen.
 */
public class TransferQueryKeyEvent {

    private final String queryKey;

    public TransferQueryKeyEvent(String queryKey) {
        this.queryKey = queryKey;
    }

    public String getQueryKey() {
        return queryKey;
    }
}
