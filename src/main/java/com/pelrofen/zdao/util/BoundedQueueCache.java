/*
 * Keeps one FIFO queue per integer key, each bounded by its own capacity. offer drops the oldest
 * entries once a queue is full, and poll takes from the head.
 */
package com.pelrofen.zdao.util;

import android.util.SparseArray;
import android.util.SparseIntArray;

import java.util.LinkedList;

public class BoundedQueueCache {

    private SparseIntArray capacities = new SparseIntArray();
    private SparseArray<LinkedList> queues = new SparseArray<>();

    public BoundedQueueCache() {
    }

    @SuppressWarnings("unchecked")
    public <T> T poll(int what) {
        // Yields null when isEmptyList reports the key's queue as empty. The cast to T is
        // unchecked, so a wrong type surfaces as a ClassCastException at the caller.
        LinkedList cache = queues.get(what);
        if (CommonUtil.isEmptyList(cache))
            return null;
        return (T) cache.remove(0);
    }

    public void offer(int what, Object data) {
        LinkedList cache = queues.get(what);
        if (cache == null) {
            cache = new LinkedList<>();
            queues.put(what, cache);
        }

        int capacity = capacities.get(what);
        // An unset or non-positive capacity becomes 10 and is stored, so setCapacity with 0 also
        // ends up as 10.
        if (capacity <= 0) {
            capacity = 10;
            capacities.put(what, capacity);
        }
        // This is a loop rather than a single removal, so lowering the capacity trims an existing
        // queue on the next offer.
        while (cache.size() >= capacity) {
            cache.remove(0);
        }
        cache.add(data);
    }

    public void setCapacity(int what, int capacity) {
        capacities.put(what, capacity);
    }
}
