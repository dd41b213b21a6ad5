/*
 * Copies the marker and border dimension ids from the app's R; they are resource ids, not pixel
 * sizes.
 */
package com.pelrofen.camcard.lbs;

import com.pelrofen.zdao.R;

/**
 * Marker sizes, read from the app's R.
 */
public final class DimenResources {
    public static final int avatar_marke_size = R.dimen.avatar_marke_size;

    public static final int avatar_marke_size_selected = R.dimen.avatar_marke_size_selected;

    public static final int avatar_border_size = R.dimen.avatar_border_size;

    private DimenResources() {}
}
