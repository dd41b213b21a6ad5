/*
 * Wraps LinearLayoutManager's layout pass in a catch so that an IndexOutOfBoundsException raised
 * when the adapter's data no longer matches is logged, not thrown, and turns off predictive item
 * animations.
 */
package com.pelrofen.zdao.util;

import android.content.Context;
import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A LinearLayoutManager that survives the adapter's data changing under a running layout: the
 * "Inconsistency detected" IndexOutOfBoundsException is logged instead of crashing, and the next
 * layout pass shows the new data.
 */
public class WrapLinearLayoutManager extends LinearLayoutManager {

    private static final String TAG = "WrapLinearLayoutManager";

    public WrapLinearLayoutManager(Context context) {
        super(context);
    }

    public WrapLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            // A caught exception leaves this pass's children as they stand; nothing is retried
            // here.
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Log.w(TAG, "layout while the data changed", e);
        }
    }

    @Override
    public boolean supportsPredictiveItemAnimations() {
        // Returning false makes RecyclerView skip the pre-layout pass that predictive animations
        // need, so item changes animate without it.
        return false;
    }
}
