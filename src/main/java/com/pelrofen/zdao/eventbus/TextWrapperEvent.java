/*
 * One public text string, assigned by the constructor and reassignable afterward.
 */
package com.pelrofen.zdao.eventbus;

public class TextWrapperEvent {
    public String text;

    public TextWrapperEvent(String text) {
        this.text = text;
    }
}
