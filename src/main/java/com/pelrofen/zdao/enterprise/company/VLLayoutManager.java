/*
 * Gives the vlayout-based company screens a layout manager type of their own; the constructor only
 * forwards its three arguments, so items are laid out exactly as VirtualLayoutManager lays them.
 */
package com.pelrofen.zdao.enterprise.company;

import android.content.Context;

import com.alibaba.android.vlayout.VirtualLayoutManager;

/**
 * The layout manager of the company pages built from vlayout sections (company detail, investment
 * agencies): a {@link VirtualLayoutManager} made with a context, an orientation and whether the
 * layout is reversed.
 */
public class VLLayoutManager extends VirtualLayoutManager {

    public VLLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
