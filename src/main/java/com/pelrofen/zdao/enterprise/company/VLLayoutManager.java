package com.pelrofen.zdao.enterprise.company;

import android.content.Context;

import com.alibaba.android.vlayout.VirtualLayoutManager;

/**
 * The vlayout layout manager that the company and person detail screens build their sections on.
 */
public class VLLayoutManager extends VirtualLayoutManager {

    public VLLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
