package com.pelrofen.zdao.util

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.j

fun DialogFragment.showSafely(fragmentManager: j?, tag: String) {
    // A null manager counts as inactive, so nothing is shown.
    val isActive = fragmentManager?.run {
        !fragmentManager.w0() && !fragmentManager.q0()
    } ?: false
    if (isActive) {
        this.show(fragmentManager, tag)
    }
}
