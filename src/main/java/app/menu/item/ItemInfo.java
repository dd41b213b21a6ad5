/*
 * Describes one menu entry through its id, flag bits, icon, text size and title.
 */
package app.menu.item;

import android.graphics.drawable.Drawable;

/**
 * as a menu item info
 */
public interface ItemInfo extends ItemMarker {

    public int getItemId();

    public int getFlags();

    public Drawable getIcon();

    public int getTextSize();

    public String getTitle();

}
