/*
 * Holds a public text field. The nested static TextHolder has the same shape and is constructed
 * independently of the outer class.
 */
package com.pelrofen.zdao.eventbus;

public class TextHolderEvent {
    public String text;

    public TextHolderEvent(String text) {
        this.text = text;
    }

    public static class TextHolder {
        public String text;

        public TextHolder(String text) {
            this.text = text;
        }
    }
}
