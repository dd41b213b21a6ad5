/*
 * Single-method interface whose three typed values arrive together through onComplete.
 */
package com.pelrofen.zdao.base;

/** Receives a result made of three values, e.g. a status, the items and whether more remain. */
public interface TriCallback<A, B, C> {
    void onComplete(A first, B second, C third);
}
