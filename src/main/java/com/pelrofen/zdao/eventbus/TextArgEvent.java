/*
 * Holds one public text string set at construction.
 */
package com.pelrofen.zdao.eventbus;

public class TextArgEvent {
    public String text;

    public TextArgEvent(String text) {
        this.text = text;
    }
}
