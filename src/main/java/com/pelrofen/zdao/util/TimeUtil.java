/*
 * Formats and compares timestamps in the default time zone. formatWithPattern and formatChatTime
 * accept seconds or milliseconds and scale short values up, while isToday, isYesterday,
 * isTomorrow, isThisYear and formatRelativeDate take milliseconds as given. Day and year
 * comparisons read DAY_OF_YEAR and YEAR from Calendar. Several public methods only forward to one
 * implementation. getRefundTimeText turns a configured number of seconds into hours, minutes or
 * seconds text.
 */
package com.pelrofen.zdao.util;

import com.pelrofen.zdao.cache.AppPreferences;
import android.content.Context;

import com.pelrofen.zdao.api.retrofit.entity.userapientity.TestConfigData;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtil {
    public static String formatWithPattern(long time, String pattern) {
        // A value of ten or fewer digits counts as seconds, so 1500000000 becomes 1500000000000
        // ms.
        if (String.valueOf(time).length() <= 10) {
            time = time * 1000;
        }
        // A new SimpleDateFormat is built on each call, so no formatter instance is shared between
        // threads.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
        Date date = new Date(time);
        return simpleDateFormat.format(date);
    }

    public static String getTimeByTypeStr(long time, String pattern) {
        return formatWithPattern(time, pattern);
    }

    public static String format(long time, String pattern) {
        return formatWithPattern(time, pattern);
    }

    public static String formatDate(long time, String pattern) {
        return formatWithPattern(time, pattern);
    }

    /** A message's time, relative to today as formatDateTime shows it. */
    public static String formatMessageTime(long time, boolean detail) {
        return formatDateTime(time, detail);
    }

    /** Today as its day of the year (see {@link #getCurrentDayOfYear()}). */
    public static int getCurrentDay() {
        return getCurrentDayOfYear();
    }

    /** How long a paid group fee stays refundable, as text (see {@link #getRefundTimeText}). */
    public static String getTimeString(Context context) {
        return getRefundTimeText(context);
    }

    public static int getCurrentDayOfYear() {
        return Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
    }

    private static int getDayOfYear(long time) {
        // Here only exactly ten digits count as seconds, unlike formatWithPattern.
        if (String.valueOf(time).length() == 10) {
            time = time * 1000;
        }
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);

        return cal.get(Calendar.DAY_OF_YEAR);
    }

    public static boolean isSameDay(long time, long other) {
        // Only the two day-of-year numbers are compared; the years are not read.
        return getDayOfYear(time) == getDayOfYear(other);
    }

    public static boolean isToday(long time) {
        long currTime = System.currentTimeMillis();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(currTime);
        int currDay = calendar.get(Calendar.DAY_OF_YEAR);
        // time is read as milliseconds, and only the day of the year is compared.
        calendar.setTimeInMillis(time);
        return currDay == calendar.get(Calendar.DAY_OF_YEAR);
    }

    /*
     * 将时间戳转换为天数
     */
    public static long toDays(long timeStamp) {
        // Whole days by integer division: 90000000 ms (25 hours) gives 1.
        return timeStamp / 1000 / 60 / 60 / 24;
    }

    /**
     * 与今天相差多少天
     *
     * @param time the timestamp
     * @return the days different from today
     */
    public static int dayDiffFromToday(long time) {
        long currTime = System.currentTimeMillis();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(currTime);
        int currDay = calendar.get(Calendar.DAY_OF_YEAR);
        int currYear = calendar.get(Calendar.YEAR);
        calendar.setTimeInMillis(time);
        // Positive means the time lies in the past. Example: today is day 3 of year Y and time is
        // day 365 of the 365-day year Y-1, so diff starts at 3 - 365 = -362 and the first loop
        // adds 365, giving 3.
        int diff = currDay - calendar.get(Calendar.DAY_OF_YEAR);
        // Moving to day 1 of the time's year lets the loops step whole years and add or subtract
        // each year's real length, leap years included.
        calendar.set(Calendar.DAY_OF_YEAR, 1);
        while (calendar.get(Calendar.YEAR) < currYear) {
            diff += calendar.getActualMaximum(Calendar.DAY_OF_YEAR);
            calendar.add(Calendar.YEAR, 1);
        }
        while (calendar.get(Calendar.YEAR) > currYear) {
            calendar.add(Calendar.YEAR, -1);
            diff -= calendar.getActualMaximum(Calendar.DAY_OF_YEAR);
        }
        return diff;
    }

    public static boolean isTomorrow(long time) {
        long currTime = System.currentTimeMillis();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(currTime);
        int currDay = calendar.get(Calendar.DAY_OF_YEAR);
        calendar.setTimeInMillis(time);
        // Compares day-of-year numbers only; formatChatTime calls it after isThisYear has matched
        // the year.
        return calendar.get(Calendar.DAY_OF_YEAR) - currDay == 1;
    }

    public static boolean isThisYear(long time) {
        long currTime = System.currentTimeMillis();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(currTime);
        int currYear = calendar.get(Calendar.YEAR);
        calendar.setTimeInMillis(time);
        return currYear == calendar.get(Calendar.YEAR);
    }

    public static boolean isYesterday(long time) {
        long currTime = System.currentTimeMillis();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(currTime);
        int currDay = calendar.get(Calendar.DAY_OF_YEAR);
        calendar.setTimeInMillis(time);
        return currDay - calendar.get(Calendar.DAY_OF_YEAR) == 1;
    }

    public static String formatDateTime(long time) {
        return formatDateTime(time, false);
    }

    public static String formatDateTime(long time, boolean detail) {
        return formatRelativeDate(time, detail, false);
    }

    public static String formatRelativeDate(long time, boolean detailTime, boolean keepSingleWeek) {
        // The full date is used for other years; within this year, today shows only the time,
        // yesterday gets a prefix and other days show month and day. "a" gives the AM/PM marker
        // and "h" the 12-hour clock.
        String pattern = "yyyy年MM月dd日 ah:mm";
        if (isThisYear(time)) {
            if (isToday(time)) {// 今天
                pattern = "ah:mm";
            } else if (isYesterday(time)) {
                pattern = "昨天 ah:mm";
            } else {
                pattern = "MM月dd日 ah:mm";
            }
        }

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
        Date date = new Date(time);
        return simpleDateFormat.format(date);
    }

    public static String formatChatTime(long time) {
        // Scaling happens before the checks because isThisYear, isToday and isTomorrow read
        // milliseconds.
        if (String.valueOf(time).length() == 10) {
            time = time * 1000;
        }
        // Uses a 24-hour clock (HH), unlike the 12-hour patterns in formatRelativeDate.
        String pattern = "yyyy-MM-dd HH:mm";
        if (isThisYear(time)) {
            if (isToday(time)) {
                pattern = "今天 HH:mm";
            } else if (isTomorrow(time)) {
                pattern = "明天 HH:mm";
            } else {
                pattern = "MM-dd HH:mm";
            }
        }

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
        Date date = new Date(time);
        return simpleDateFormat.format(date);
    }

    public static String getRefundTimeText(Context context) {
        long refundTime;
        TestConfigData testConfigData = AppPreferences.getTestConfig();
        // The configured value counts only when positive; otherwise 86400 seconds is used.
        if (testConfigData != null && testConfigData.getRefundGroupPayTime() > 0) {
            refundTime = testConfigData.getRefundGroupPayTime();
        } else {
            refundTime = 24 * 60 * 60 * 1L;
        }
        String timeText;
        // Integer division keeps whole units only: 86400 gives "24小时", 5400 gives "1小时", and 90
        // gives "1分钟".
        if (refundTime >= 60 * 60) {
            timeText = (refundTime / 60 / 60) + "小时";
        } else if (refundTime >= 60) {
            timeText = (refundTime / 60) + "分钟";
        } else {
            timeText = refundTime + "秒";
        }
        return timeText;
    }
}
