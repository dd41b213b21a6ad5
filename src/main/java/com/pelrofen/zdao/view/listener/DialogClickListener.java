/*
 * Has a single method, so a lambda taking the AlertView and the tapped position can implement it.
 */
package com.pelrofen.zdao.view.listener;

import com.pelrofen.zdao.view.dialog.AlertView;

/** Told which button of an {@link AlertView} was tapped (its position in the button list). */
public interface DialogClickListener {
    void onItemClick(AlertView alertView, int position);
}
