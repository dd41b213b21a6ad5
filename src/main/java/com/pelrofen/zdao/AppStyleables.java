/*
 * Groups the attribute arrays of three tip and text views from R in a nested holder; each field
 * refers to the same array as R, not a copy.
 */
package com.pelrofen.zdao;

/**
 * Attribute sets of the tip and text views, read by position (see res/values/attrs_core.xml).
 */
public final class AppStyleables {

    public static final class TipStyleables {
        public static final int[] HeadTipView = R.styleable.HeadTipView;
        public static final int[] FlexibleTextView = R.styleable.FlexibleTextView;
        public static final int[] BlankTextView = R.styleable.BlankTextView;

        private TipStyleables() {
        }
    }

    private AppStyleables() {
    }
}
