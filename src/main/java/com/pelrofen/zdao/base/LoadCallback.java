/*
 * A callback that hands three values of caller-chosen types to onResult in one call.
 */
package com.pelrofen.zdao.base;

public interface LoadCallback<A, B, C> {
  void onResult(A a, B b, C c);
}
