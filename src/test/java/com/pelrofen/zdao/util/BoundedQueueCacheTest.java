/*
 * Exercises a cache that keeps a separate first-in-first-out queue per integer key. The queue for
 * each key is capped by a per-key capacity, and polling an empty or unknown key yields null.
 */
package com.pelrofen.zdao.util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class BoundedQueueCacheTest {

    @Test
    public void storesPerKeyInOrderAndDropsTheOldestWhenFull() {
        BoundedQueueCache cache = new BoundedQueueCache();
        // Only key 1 gets a capacity of 2; key 2 is used without setCapacity, and its single entry
        // is still kept.
        cache.setCapacity(1, 2);
        cache.offer(1, "a");
        cache.offer(1, "b");
        cache.offer(1, "c");
        cache.offer(2, "x");

        // Key 1 holds two entries, so "a" was dropped; key 2 is a separate queue.
        assertEquals("b", cache.<String>poll(1));
        assertEquals("c", cache.<String>poll(1));
        assertNull(cache.poll(1));
        assertEquals("x", cache.<String>poll(2));
        // Key 3 was never offered to, so poll returns null instead of throwing.
        assertNull(cache.poll(3));
    }
}
