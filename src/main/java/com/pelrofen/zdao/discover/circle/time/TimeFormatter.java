/*
 * Formats a timestamp relative to now, and switches to an absolute date once three days have
 * passed.
 */
package com.pelrofen.zdao.discover.circle.time;

import java.text.SimpleDateFormat;

/**
 * 
 * 时间相关formatter
 *
 */
public class TimeFormatter {

    /**
     * 友好时间显示
     * 
     * @param time 时间戳
     */
    public static String formatTime(long time) {

        // Buckets are chosen by elapsed milliseconds: 90 minutes ago gives 5,400,000, past the
        // minute range, so the result is 1 with the hours suffix; a future time gives a negative
        // value and falls into the first bucket.
        long diff = System.currentTimeMillis() - time;
        if (diff < 60 * 1000) {
            return "刚刚";
        } else if (diff < 60 * 60 * 1000) {
            // 分钟
            return diff / (60 * 1000) + "分钟前";
        } else if (diff < 24 * 60 * 60 * 1000) {
            return diff / (60 * 60 * 1000) + "小时前";
        } else if (diff < 2 * 24 * 60 * 60 * 1000) {
            return "昨天";
        } else if (diff < 3 * 24 * 60 * 60 * 1000) {
            return "两天前";
        } else {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(time);
        }
    }

}
