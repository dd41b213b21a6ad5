/*
 * Supplies one shared listener, through the companion instance, whose positive-click handler does
 * nothing.
 */
package com.pelrofen.zdao.account.activity.recomend

import com.pelrofen.zdao.view.dialog.AlertDialogHelper

internal class CancelListener : AlertDialogHelper.PositiveListener {
    override fun onPositiveClick() {}

    companion object {
        val instance = CancelListener()
    }
}
