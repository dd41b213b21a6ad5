/*
 * Dialog positive-button listener that ignores the click, used for the cancel button.
 */
package com.pelrofen.zdao.home.friend

import com.pelrofen.zdao.view.dialog.AlertDialogHelper

internal object NoOpDialogListener : AlertDialogHelper.PositiveListener {
    override fun onPositiveClick() {}
}
