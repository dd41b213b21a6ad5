/*
 * Mutable pair of public text and enabled fields, which default to null and false.
 */
package com.pelrofen.zdao.eventbus;

public class TextFlagEvent {
    public String text;
    public boolean enabled;
}
