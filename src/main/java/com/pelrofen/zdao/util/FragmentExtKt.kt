/*
 * Shows the dialog only when the manager is non-null, not destroyed and has not saved its state;
 * otherwise it quietly does nothing.
 */
package com.pelrofen.zdao.util

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

fun DialogFragment.showSafely(fragmentManager: FragmentManager?, tag: String) {
    val isActive = fragmentManager?.run {
        !fragmentManager.isStateSaved && !fragmentManager.isDestroyed
    } ?: false
    if (isActive) {
        this.show(fragmentManager!!, tag)
    }
}
