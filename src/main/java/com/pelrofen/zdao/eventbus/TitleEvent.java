/*
 * Immutable wrapper for one text string exposed through getText.
 */
package com.pelrofen.zdao.eventbus;

public class TitleEvent {
    private String text;

    public TitleEvent(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
