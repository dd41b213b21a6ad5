package com.pelrofen.zdao.discover.circle.item;

/**
 * 占位item
 *
 */
public class PlaceholderItem {
}
