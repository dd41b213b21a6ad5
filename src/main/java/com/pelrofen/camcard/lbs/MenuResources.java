/*
 * Holds the toolbar menu resource id as a literal compile-time constant.
 */
package com.pelrofen.camcard.lbs;

public final class MenuResources {
    public static final int tool_bar_menu = 2131558402;
}
