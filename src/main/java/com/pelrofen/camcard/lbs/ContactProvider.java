package com.pelrofen.camcard.lbs;

/**
 * A source of contacts that reports what it loads to a ContactCallback.
 */
public interface ContactProvider {
    void start(ContactCallback callback);
}
