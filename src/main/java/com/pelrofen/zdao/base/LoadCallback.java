package com.pelrofen.zdao.base;

/**
 * Callback that receives three values in one call.
 */
public interface LoadCallback<A, B, C> {
  void accept(A a, B b, C c);
}
