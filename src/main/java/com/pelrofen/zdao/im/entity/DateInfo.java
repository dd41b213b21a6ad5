/*
 * Splits a millisecond timestamp into calendar fields in the device's default time zone and
 * formats them as a Chinese month, day, weekday and HH:mm label. The constructor does all the
 * parsing once, and getDescription only assembles the stored fields.
 */
package com.pelrofen.zdao.im.entity;

import com.pelrofen.zdao.util.TimeUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateInfo {
    /**
     * The -1 defaults are always overwritten, because the only constructor sets month, day and
     * weekday.
     */
    private int month = -1;
    private int day = -1;
    private int weekday = -1;
    private String hourMinute;
    private long timestamp;

    public DateInfo(long timestamp) {
        this.timestamp = timestamp;

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date date = new Date(this.timestamp);

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, which is why getDescription adds 1.
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        weekday = calendar.get(Calendar.DAY_OF_WEEK);

        String dateString = sdf.format(date);

        sdf = new SimpleDateFormat("HH:mm");
        hourMinute = sdf.format(date);

    }

    public String getDescription() {
        String weekdayString = "";
        if (weekday == Calendar.MONDAY) {
            weekdayString = "周一";
        } else if (weekday == Calendar.TUESDAY) {
            weekdayString = "周二";
        } else if (weekday == Calendar.WEDNESDAY) {
            weekdayString = "周三";
        } else if (weekday == Calendar.THURSDAY) {
            weekdayString = "周四";
        } else if (weekday == Calendar.FRIDAY) {
            weekdayString = "周五";
        } else if (weekday == Calendar.SATURDAY) {
            weekdayString = "周六";
        } else if (weekday == Calendar.SUNDAY) {
            weekdayString = "周日";
        }

        // Example: a Tuesday, 3 March, at 14:05 in the current year yields "3月3日 周二 14:05"; a
        // timestamp in any other year gets the "明年 " prefix in front of the same text.
        if (TimeUtil.isThisYear(getTimestamp())) {
            return "" + (month + 1) + "月" + day + "日" + " " + weekdayString + " " + hourMinute;
        } else {
            return "明年 " + "" + (month + 1) + "月" + day + "日" + " " + weekdayString + " " + hourMinute;
        }
    }

    public long getTimestamp() {
        return timestamp;
    }
}
