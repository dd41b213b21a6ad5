package app.menu.item;

/**
 * marker interface for menu item objects; an instance is one of the sub interfaces
 * or implementations.
 */
public interface ItemMarker {}
