/*
 * Wraps the sending view in a public mutable field, which the receiver reads to restore that view
 * after saving.
 */
package com.pelrofen.zdao.eventbus;

import android.view.View;

/**
 * Asks the visible company result page to save its search. The sender disables the view first;
 * the receiver enables it again.
 */
public class SaveListEvent {
    public View view;

    public SaveListEvent(View view) {
        this.view = view;
    }
}
