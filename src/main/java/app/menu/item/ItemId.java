/*
 * Carries a single int as a menu item marker.
 */
package app.menu.item;

/**
 * a simple implementation of ItemMarker
 */
public class ItemId implements ItemMarker {

    private int value;

    public ItemId(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

}
