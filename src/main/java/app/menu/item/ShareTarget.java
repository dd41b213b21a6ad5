/*
 * Menu entry for a share destination, built from an explicit title and icon rather than from a
 * MenuItem, with id, flags and text size as given.
 */
package app.menu.item;

import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;

/**
 * share target menu item info
 */
public class ShareTarget implements ItemInfo {

    private String  title;
    private Drawable icon;
    private int     itemId;
    private int     flags;
    private int     textSize;

    public ShareTarget(String title, Drawable icon, int itemId, int flags, int textSize,
            ActivityInfo info) {
        // Title and icon are stored as passed, so null values come back unchanged from the
        // getters.
        this.icon = icon;
        this.title = title;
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
