/*
 * Copies the icon and title from an Android MenuItem and takes the id, flags and text size from
 * the constructor arguments.
 */
package app.menu.item;

import android.graphics.drawable.Drawable;
import android.view.MenuItem;

/**
 * a simple implementation of {@link ItemInfo}
 */
public class MenuItemInfo implements ItemInfo {

    private String  title;
    private Drawable icon;
    private int     itemId;
    private int     flags;
    private int     textSize;

    public MenuItemInfo(MenuItem menuItem, int itemId, int flags, int textSize) {
        // The menu item's own id is replaced by the itemId argument a few lines below, so
        // getItemId always returns that argument.
        this.itemId = menuItem.getItemId();
        this.icon = menuItem.getIcon();
        // The menu item's title must not be null, or toString throws a NullPointerException.
        this.title = menuItem.getTitle().toString();
        this.itemId = itemId;
        this.flags = flags;
        this.textSize = textSize;
    }

    @Override
    public int getItemId() {
        return itemId;
    }

    @Override
    public int getFlags() {
        return flags;
    }

    @Override
    public Drawable getIcon() {
        return icon;
    }

    @Override
    public int getTextSize() {
        return textSize;
    }

    @Override
    public String getTitle() {
        return title;
    }

}
