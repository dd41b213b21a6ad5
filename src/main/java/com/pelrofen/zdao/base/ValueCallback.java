/*
 * Single-method generic interface; the value arrives through onValue.
 */
package com.pelrofen.zdao.base;

/** Receives one value. */
public interface ValueCallback<T> {
    void onValue(T value);
}
