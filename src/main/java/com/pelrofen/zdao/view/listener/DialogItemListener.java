/*
 * Has a single method, so a lambda can implement it for dismiss events.
 */
package com.pelrofen.zdao.view.listener;

import com.pelrofen.zdao.view.dialog.AlertView;

/** Told when an {@link AlertView} has been dismissed. */
public interface DialogItemListener {
    void onDismiss(AlertView alertView);
}
