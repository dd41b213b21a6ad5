/*
 * Wraps a single display string as a list item.
 */
package com.pelrofen.zdao.discover.circle.item;

public class TextItem {
    /**
     * 文本
     */
    public String text;

    public TextItem(String text) {
        this.text = text;
    }
}
