/*
 * Callback interface that receives a selected position as an int index.
 */
package com.pelrofen.zdao.view.dialog;

public interface OnIndexSelectedListener {
    void onSelected(int index);
}
