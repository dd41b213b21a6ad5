/*
 * Exposes the HeadTipView attribute array from R in a nested holder; the field points to R's own
 * array, not a copy.
 */
package com.pelrofen.zdao;

/**
 * Resource sets named under the app's own package; the attribute sets are read by position (see
 * res/values/attrs_core.xml).
 */
public final class AppResources {

    public static final class Styleable {
        public static final int[] HeadTipView = R.styleable.HeadTipView;

        private Styleable() {
        }
    }

    private AppResources() {
    }
}
