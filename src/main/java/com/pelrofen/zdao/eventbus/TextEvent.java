/*
 * Wraps one string in a public text field assigned at construction.
 */
package com.pelrofen.zdao.eventbus;

public class TextEvent {
    public String text;

    public TextEvent(String text) {
        this.text = text;
    }
}
