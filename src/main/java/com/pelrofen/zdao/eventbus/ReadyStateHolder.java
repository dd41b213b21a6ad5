/*
 * Declares a single isReady accessor with a boolean result and no stored state.
 */
package com.pelrofen.zdao.eventbus;

public class ReadyStateHolder {
    public boolean isReady() {
        throw null;
    }
}
