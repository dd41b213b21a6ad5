/*
 * Holds a copy of the R.style value, fixed when this class initializes.
 */
package com.pelrofen.zdao.base;

import com.pelrofen.zdao.R;

/** Style ids that dialogs outside the generated R read through this class. */
public final class ThemeRes {
    public static final int IdentifyDialog = R.style.IdentifyDialog;

    private ThemeRes() {
    }
}
