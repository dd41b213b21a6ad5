/*
 * One-method interface that takes two values, so it can be a lambda.
 */
package com.pelrofen.zdao.base;

/** Receives two values at once, e.g. an id and its new state. */
public interface BaseCallback<A, B> {
    void onResult(A first, B second);
}
