/*
 * Turns a length in milliseconds into the clock-style text shown on a video bubble.
 */
package com.pelrofen.zdao.im.video;

import java.util.Locale;

/**
 * Formats video lengths for chat bubbles.
 */
public class VideoUtil {

    /** "m:ss" below an hour, "h:mm:ss" above; e.g. 75000 ms gives "1:15". */
    public static String formatDuration(long durationMs) {
        // Negative input counts as 0 and leftover milliseconds are dropped, so -5 and 999 both
        // give "0:00".
        long totalSeconds = Math.max(0, durationMs) / 1000;
        long hours = totalSeconds / 3600;
        long minutes = (totalSeconds % 3600) / 60;
        long seconds = totalSeconds % 60;
        if (hours > 0) {
            // Locale.US keeps the digits ASCII. For example, 3725000 ms is 3725 s, which is 1 h 2
            // min 5 s, giving "1:02:05".
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.US, "%d:%02d", minutes, seconds);
    }
}
