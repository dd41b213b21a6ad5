/*
 * One-method callback interface for a single API result, usable as a lambda.
 */
package com.pelrofen.zdao.base;

/** Receives the result of an API request: the parsed data, or null when the request failed. */
public interface ApiCallback<T> {
    void onResult(T result);
}
