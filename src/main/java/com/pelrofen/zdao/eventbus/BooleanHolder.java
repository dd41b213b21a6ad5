/*
 * Immutable wrapper for one boolean, fixed at construction and read through isFlag.
 */
package com.pelrofen.zdao.eventbus;

public class BooleanHolder {
    private boolean flag;

    public BooleanHolder(boolean flag) {
        this.flag = flag;
    }

    public boolean isFlag() {
        return flag;
    }
}
