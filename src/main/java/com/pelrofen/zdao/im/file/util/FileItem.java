/*
 * Holds a file name, a progress value and a selection flag for display; the values are fixed at
 * construction and read only through getters.
 */
package com.pelrofen.zdao.im.file.util;

public class FileItem {
    private String name;
    private float progress;
    private boolean selected;

    /**
     * Leaves selected at its default, false.
     */
    public FileItem(String name, float progress) {
        this.name = name;
        this.progress = progress;
    }

    public FileItem(String name, float progress, boolean selected) {
        this.name = name;
        this.progress = progress;
        this.selected = selected;
    }

    public String getName() {
        return name;
    }

    public float getProgress() {
        return progress;
    }

    public boolean isSelected() {
        return selected;
    }
}
