/*
 * A callback with no arguments and no result; implementers put the work in call().
 */
package com.pelrofen.zdao.base;

public interface ActionCallback {
  void call();
}
