/*
 * Holds public text and enabled fields, set from constructor arguments given in the order text,
 * then enabled.
 */
package com.pelrofen.zdao.eventbus;

public class EnabledTextEvent {
    public boolean enabled;
    public String text;

    public EnabledTextEvent(String text, boolean enabled) {
        this.enabled = enabled;
        this.text = text;
    }
}
