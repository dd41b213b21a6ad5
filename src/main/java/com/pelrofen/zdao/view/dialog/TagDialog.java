/*
 * Holds only the selection callback interface; the private constructor stops anyone creating an
 * instance.
 */
package com.pelrofen.zdao.view.dialog;

/**
 * The tag choice: the views that show a row of selectable tags (GridItemView) report the chosen
 * tag through its listener.
 */
public final class TagDialog {

    private TagDialog() {
    }

    /** Told the index of the tag the user picked. */
    public interface TagSelectListener {
        void onTagSelected(int index);
    }
}
