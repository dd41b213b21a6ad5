/*
 * A single method with no arguments, so a lambda or method reference fits it.
 */
package com.pelrofen.zdao.base;

/** Told that an operation finished; carries no value. */
public interface SimpleCallback {
    void call();
}
