/*
 * Generic one-method callback; T sets the type of the delivered result.
 */
package com.pelrofen.zdao.base;

/** Receives one value as the outcome of a choice or a check. */
public interface BooleanCallback<T> {
    void onResult(T result);
}
