/*
 * Carries one row's label and icon drawable id for MapItemAdapter.
 */
package com.pelrofen.camcard.lbs;

public class MapItem {
    public MapItem() {
    }

    public String text;
    public int iconRes;
}
