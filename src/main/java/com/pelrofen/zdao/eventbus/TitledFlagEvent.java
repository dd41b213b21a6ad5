/*
 * Keeps only the public title; the boolean constructor argument is not stored.
 */
package com.pelrofen.zdao.eventbus;

public class TitledFlagEvent {
    public String title;

    public TitledFlagEvent(String title, boolean flag) {
        this.title = title;
    }
}
