/*
 * Built from a boolean, with appendText and removeText methods that each take a string; it stores
 * no fields.
 */
package com.pelrofen.zdao.eventbus;

public class TextDispatchEvent {
    public TextDispatchEvent(boolean flag) {

    }

    public void appendText(String text) {

    }

    public void removeText(String text) {

    }
}
