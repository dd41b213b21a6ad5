/*
 * Called once per choice with the chosen item, typed to the ItemInfo subtype that the menu hands
 * out.
 */
package app.lib.menu;

import app.menu.item.ItemInfo;

/**
 * Hears which item of a menu dialog was chosen.
 */
public interface MenuClickListener<T extends ItemInfo> {

    void onItemSelected(T item);
}
