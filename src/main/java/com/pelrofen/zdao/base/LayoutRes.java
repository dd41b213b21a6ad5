/*
 * Constants that mirror R.layout values, copied from the generated resource class when this class
 * initializes.
 */
package com.pelrofen.zdao.base;

import com.pelrofen.zdao.R;

/** Layout ids that views outside the generated R read through this class. */
public final class LayoutRes {
    public static final int layout_empty = R.layout.layout_empty;

    private LayoutRes() {
    }
}
