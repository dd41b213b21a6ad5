/*
 * Carries a single public text string passed to the constructor.
 */
package com.pelrofen.zdao.eventbus;

public class TextValueEvent {
    public String text;

    public TextValueEvent(String text) {
        this.text = text;
    }
}
