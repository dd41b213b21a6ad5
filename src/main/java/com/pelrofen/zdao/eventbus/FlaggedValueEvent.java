/*
 * Plain mutable holder with a public int value and a boolean flag, which default to 0 and false.
 */
package com.pelrofen.zdao.eventbus;

public class FlaggedValueEvent {
    public int value;
    public boolean flag;
}
