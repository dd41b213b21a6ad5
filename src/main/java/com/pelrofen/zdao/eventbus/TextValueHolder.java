/*
 * Immutable wrapper for a text string, read through getText.
 */
package com.pelrofen.zdao.eventbus;

public class TextValueHolder {
    private String text;

    public TextValueHolder(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
