/*
 * Shows or hides the soft keyboard for a view through the input method service. Each call does
 * nothing for a null view or when the service is not an InputMethodManager. Also reads the status
 * bar height from the system's dimension resource.
 */
package app.ui.keyboard.util

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

/**
 * Soft keyboard helpers and the status bar height.
 */
object KeyboardUtils {

    @JvmStatic
    fun showKeyboard(view: View?) {
        view ?: return
        // Focus comes first, because the keyboard is shown for the focused view.
        view.requestFocus()
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        imm?.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }

    @JvmStatic
    fun hideKeyboard(view: View?) {
        view ?: return
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        imm?.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /** The status bar height in px from the system dimension, or 0 when there is none. */
    @JvmStatic
    fun getStatusBarHeight(context: Context): Int {
        val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }
}
