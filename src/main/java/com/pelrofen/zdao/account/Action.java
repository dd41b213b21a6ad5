/*
 * A single step with no arguments and no result, run by calling run.
 */
package com.pelrofen.zdao.account;

public interface Action {
    void run();
}
