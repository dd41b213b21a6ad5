/*
 * The setters only store values. getDialog() reads them at that moment to build the year rows, the
 * twelve month rows and the starting rows. The year rows are an optional "until now" row followed
 * by years from the top down to minYear. The same offset arithmetic maps a date to a row and maps
 * a confirmed row back to a year, so the two must change together. The callback of the returned
 * PickerWindow turns its row indices into a year and month, or the until-now flag, for the
 * listener.
 */
package com.pelrofen.zdao.view.picker.date;

import android.content.Context;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.view.PickerWindow;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Picks a year and month (or a year only) from the minimum year up to the maximum (this year by
 * default), newest first; with the "until now" option a first row lets one pick "now" instead.
 * {@link #getDialog()} builds the picker sheet; confirm reports to the {@link MonthSelectListener}.
 */
public class DatePickerDialog {
    private final Context context;
    private final MonthSelectListener listener;
    /**
     * Lowest year offered; the year list runs down to it.
     */
    private int minYear = 1970;
    /**
     * The current year at the time the object is created.
     */
    private int maxYear = Calendar.getInstance().get(Calendar.YEAR);
    private boolean showYear = true;
    private boolean showMonth = true;
    private boolean showNowOption = false;
    private long selectedMillis = 0;

    public DatePickerDialog(Context context, MonthSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setMinYear(int minYear) {
        this.minYear = minYear;
    }

    public void setMaxYear(int maxYear) {
        this.maxYear = maxYear;
    }

    public void setShowYear(boolean showYear) {
        this.showYear = showYear;
    }

    public void setShowMonth(boolean showMonth) {
        this.showMonth = showMonth;
    }

    /** Whether the first year row is "until now" (for end dates). */
    public void setShowNowOption(boolean showNowOption) {
        this.showNowOption = showNowOption;
    }

    /** The date to start at; 0 or less starts at the newest year, -1 at "until now" when offered. */
    public void setSelectedMillis(long millis) {
        this.selectedMillis = millis;
    }

    public PickerWindow getDialog() {
        // When maxYear is below minYear, the list still has one year row: minYear.
        int top = Math.max(maxYear, minYear);
        List<String> yearRows = new ArrayList<>();
        if (showNowOption) {
            yearRows.add(context.getString(R.string.date_picker_until_now));
        }
        for (int year = top; year >= minYear; year--) {
            yearRows.add(context.getString(R.string.date_picker_year, year));
        }
        String[] months = new String[12];
        for (int m = 1; m <= 12; m++) {
            months[m - 1] = context.getString(R.string.date_picker_month, m);
        }

        int yearIndex = 0;
        int monthIndex = 0;
        // A positive date is clamped into the year range so its row always exists; for example,
        // with top 2024 and the now row, 2021 gives row 4. The 0-based month lines up with the
        // month rows.
        if (selectedMillis > 0) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(selectedMillis);
            int year = Math.max(minYear, Math.min(top, calendar.get(Calendar.YEAR)));
            yearIndex = (top - year) + (showNowOption ? 1 : 0);
            monthIndex = calendar.get(Calendar.MONTH);
        } else if (showNowOption && selectedMillis == -1) {
            yearIndex = 0;
        } else if (showNowOption) {
            yearIndex = 1;
        }

        List<String[]> columns = new ArrayList<>();
        // Hiding both columns keeps the year column, so the picker never has zero columns.
        final boolean withYear = showYear || !showMonth;
        if (withYear) {
            columns.add(yearRows.toArray(new String[0]));
        }
        if (showMonth) {
            columns.add(months);
        }
        // The starting rows follow the same column order as the columns list.
        int[] selected = withYear && showMonth ? new int[]{yearIndex, monthIndex}
                : withYear ? new int[]{yearIndex} : new int[]{monthIndex};
        final int newest = top;
        return new PickerWindow(columns, selected, indices -> {
            if (listener == null) {
                return;
            }
            // Defaults for a hidden column: the newest year, or January.
            int year = newest;
            int month = 1;
            int column = 0;
            if (withYear) {
                int row = indices[column++];
                if (showNowOption && row == 0) {
                    listener.onMonthSelected(true, 0, 0);
                    return;
                }
                // Inverts the row mapping; for example, with newest 2024 and the now row, row 4
                // gives 2024 - 3 = 2021.
                year = newest - (row - (showNowOption ? 1 : 0));
            }
            if (showMonth) {
                // Month rows are 0-based, while the listener gets 1 to 12.
                month = indices[column] + 1;
            }
            listener.onMonthSelected(false, year, month);
        });
    }
}
