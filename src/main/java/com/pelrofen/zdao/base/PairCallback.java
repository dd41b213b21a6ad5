/*
 * A callback that hands two values of caller-chosen types to onResult together.
 */
package com.pelrofen.zdao.base;

public interface PairCallback<A, B> {
  void onResult(A a, B b);
}
