/*
 * A LinkedList that trims its head after each insert so it stays within a size limit.
 */
package com.pelrofen.logagent;

import java.util.LinkedList;

/**
 * A queue that keeps at most {@code limit} elements: offering to a full queue drops the oldest
 * element first, so it always holds the latest ones.
 */
public class LimitedQueue<E> extends LinkedList<E> {

    private final int limit;

    public LimitedQueue(int limit) {
        this.limit = limit;
    }

    @Override
    public synchronized boolean offer(E e) {
        // This calls super.add rather than add, because add is overridden to call offer and would
        // recurse. With limit 3 and a, b, c held, offering d drops a.
        boolean added = super.add(e);
        while (size() > limit) {
            super.poll();
        }
        return added;
    }

    @Override
    public synchronized boolean add(E e) {
        return offer(e);
    }
}
