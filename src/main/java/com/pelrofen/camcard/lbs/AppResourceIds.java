/*
 * Copies the drawable ids of the map marker, the navigation chooser and the contact avatar from
 * the app's R into constants, so this package refers to its images through one class.
 */
package com.pelrofen.camcard.lbs;

import com.pelrofen.zdao.R;

/**
 * Drawable ids this package uses, read from the app's R so they always match the built resources.
 */
public final class AppResourceIds {
    /** The "me" marker on the map. */
    public static final int mapvip_icon_me = R.drawable.mapvip_icon_me;

    /** Navigation app icons in the chooser. */
    public static final int icon_gaode = R.drawable.icon_gaode;

    public static final int icon_baidu = R.drawable.icon_baidu;

    public static final int icon_guge = R.drawable.icon_guge;

    /** The default avatar of a contact marker. */
    public static final int user = R.drawable.user;

    /**
     * The constructor is private, so the holder is never instantiated.
     */
    private AppResourceIds() {}
}
