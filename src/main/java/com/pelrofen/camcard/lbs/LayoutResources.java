/*
 * Copies the layout ids of the map screen, its list rows and the navigation bottom sheet from the
 * app's R; they are ids to inflate, not views.
 */
package com.pelrofen.camcard.lbs;

import com.pelrofen.zdao.R;

/**
 * Layout ids this package inflates, read from the app's R.
 */
public final class LayoutResources {
    public static final int activity_map_mode = R.layout.activity_map_mode;

    public static final int item_recyclerview = R.layout.item_recyclerview;

    public static final int list_item = R.layout.list_item;

    public static final int navi_bottom_sheet_list = R.layout.navi_bottom_sheet_list;

    private LayoutResources() {}
}
