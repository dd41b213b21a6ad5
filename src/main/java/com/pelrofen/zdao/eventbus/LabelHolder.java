/*
 * Declares a single getLabel accessor with a String result and no stored state.
 */
package com.pelrofen.zdao.eventbus;

public class LabelHolder {
    public String getLabel() {
        throw null;
    }
}
