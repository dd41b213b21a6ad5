/*
 * Collects the attribute arrays of the app's custom views from R into one class. Each field is a
 * reference to R's own array, so changing an element here changes it for every reader. A view
 * passes one of these arrays to obtainStyledAttributes and reads the values at the indexes its set
 * defines.
 */
package com.pelrofen.zdao;

/**
 * Attribute sets of the app's custom views. The views read them by position, so each set keeps
 * its attributes in the order of its declare-styleable in res/values/attrs_core.xml.
 */
public final class Styleable {
    public static final int[] ICItemView = R.styleable.ICItemView;
    public static final int[] ViewfinderView = R.styleable.ViewfinderView;
    public static final int[] PayPsdInputView = R.styleable.PayPsdInputView;
    public static final int[] Indicator = R.styleable.Indicator;
    public static final int[] SideBar = R.styleable.SideBar;
    public static final int[] RoundRectImageView = R.styleable.RoundRectImageView;
    public static final int[] PerfectArcView = R.styleable.PerfectArcView;
    public static final int[] MaxHeightScrollView = R.styleable.MaxHeightScrollView;
    public static final int[] ImageViewDot = R.styleable.ImageViewDot;

    private Styleable() {
    }
}
