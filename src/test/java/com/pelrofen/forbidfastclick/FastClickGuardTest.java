/*
 * Checks FastClickGuard.isFastClick with a 60-second window: a repeat from the same calling line
 * within the window counts as fast, while a different calling line starts afresh.
 */
package com.pelrofen.forbidfastclick;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FastClickGuardTest {

    private boolean clickOnce() {
        // 60 000 ms is far longer than the test takes, so both calls always fall inside the
        // window.
        return FastClickGuard.isFastClick(60_000L);
    }

    private boolean clickElsewhere() {
        return FastClickGuard.isFastClick(60_000L);
    }

    @Test
    public void secondClickFromTheSameLineWithinTheWindowIsFast() {
        assertFalse(clickOnce());
        assertTrue(clickOnce());
        // Another calling line has its own window.
        assertFalse(clickElsewhere());
    }
}
