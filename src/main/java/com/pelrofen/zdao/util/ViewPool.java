/*
 * Keeps a stack of views per type: recycle pushes onto the front and obtain polls the front, so
 * the most recently recycled view comes back first. setMaxCount trims an existing pool from its
 * oldest end; a max of 0 keeps nothing.
 */
package com.pelrofen.zdao.util;

import android.util.SparseArray;
import android.view.View;

import java.util.ArrayDeque;

/**
 * Keeps views that left the screen, per view type, so the next bind can reuse one instead of
 * inflating a new view. Each type holds at most its max count (5 unless set); a view recycled
 * into a full pool is dropped.
 */
public class ViewPool {

    private static final int DEFAULT_MAX = 5;

    private final SparseArray<ArrayDeque<View>> pools = new SparseArray<>();
    /**
     * Per-type limits; types with no entry use DEFAULT_MAX.
     */
    private final SparseArray<Integer> maxCounts = new SparseArray<>();

    public void setMaxCount(int type, int max) {
        maxCounts.put(type, max);
        ArrayDeque<View> pool = pools.get(type);
        while (pool != null && pool.size() > max) {
            // pollLast drops the oldest view, because push adds at the front.
            pool.pollLast();
        }
    }

    /** Puts a view back for its type; the same view is not kept twice. */
    public void recycle(int type, View view) {
        if (view == null) {
            return;
        }
        ArrayDeque<View> pool = pools.get(type);
        if (pool == null) {
            pool = new ArrayDeque<>();
            pools.put(type, pool);
        }
        // contains is a linear scan of at most max views; skipping a view already pooled means
        // obtain cannot hand the same view out twice.
        if (pool.size() < maxCounts.get(type, DEFAULT_MAX) && !pool.contains(view)) {
            pool.push(view);
        }
    }

    /** A kept view of the type, or null when there is none. */
    public View obtain(int type) {
        ArrayDeque<View> pool = pools.get(type);
        // An unknown type or an empty pool gives null, since poll on an empty ArrayDeque returns
        // null.
        return pool == null ? null : pool.poll();
    }
}
