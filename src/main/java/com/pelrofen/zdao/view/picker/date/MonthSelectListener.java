/*
 * When isToNow is true, year and month are passed as zero and carry no date.
 */
package com.pelrofen.zdao.view.picker.date;

/** Told the year and month (1-12) picked, or that "until now" was picked. */
public interface MonthSelectListener {
    void onMonthSelected(boolean isToNow, int year, int month);
}
