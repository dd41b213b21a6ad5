/*
 * A single-method interface, so a lambda can stand in for it.
 */
package com.pelrofen.zdao.base;

/** Receives the value a background task produced (null when it failed). */
public interface Callback<T> {
    void onResult(T result);
}
