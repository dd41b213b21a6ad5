/*
 * Checks that a LimitedQueue holding two keeps only the newest two.
 */
package com.pelrofen.logagent;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

/** LogAgent's debug log in memory: the queue keeps only the latest events. */
public class LimitedQueueTest {

    @Test
    public void aFullQueueDropsTheOldestEvent() {
        LimitedQueue<String> queue = new LimitedQueue<String>(2);
        queue.offer("a");
        queue.offer("b");
        // A third element added through add, not offer, still pushes out the oldest, a.
        queue.add("c");
        assertEquals(Arrays.asList("b", "c"), queue);
    }
}
