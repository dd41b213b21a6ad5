/*
 * A callback that hands one value of the caller-chosen type T to onResult.
 */
package com.pelrofen.zdao.base;

public interface ResultCallback2<T> {
    void onResult(T t);
}
