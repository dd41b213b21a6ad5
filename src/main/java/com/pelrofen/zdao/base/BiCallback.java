/*
 * One-method interface that takes two typed values, shaped like BaseCallback.
 */
package com.pelrofen.zdao.base;

/** Receives a result made of two values. */
public interface BiCallback<A, B> {
    void onResult(A first, B second);
}
