/*
 * Single-method generic interface, usable as a lambda for any result type.
 */
package com.pelrofen.zdao.base;

/** Receives the result of an operation. */
public interface ResultCallback<T> {
    void onResult(T result);
}
