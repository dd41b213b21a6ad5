/*
 * The constructor fixes today's local midnight. show() builds three picker columns from it: day
 * labels, two-digit hours, and minutes in steps. It then opens them in a PickerWindow on the
 * Activity behind the context and hooks the dialog's dismiss. The picked flag links confirm and
 * close: the confirm callback sets it, and the dismiss handler, posted one turn later, reads it to
 * decide whether to report cancel. timeOf turns the chosen rows back into millis from the same
 * midnight, so the labels and the result always agree.
 */
package com.pelrofen.zdao.view.picker;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.view.PickerWindow;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Picks a day (today and the next 29 days), an hour and a minute (5-minute steps) in a bottom sheet.
 * Confirm reports the time picked (millis); closing it any other way reports cancel. Either way the
 * dismiss listener hears it closed. Listeners may be set after {@link #show()}.
 */
public class TimePickerDialog {
    /**
     * Number of day rows, counting from today.
     */
    private static final int DAYS = 30;
    /**
     * Minute granularity: 60 / 5 gives 12 minute rows, from 00 to 55.
     */
    private static final int MINUTE_STEP = 5;

    private final Context context;
    private CancelListener cancelListener;
    private TimeSelectListener timeSelectListener;
    private DismissListener dismissListener;
    /**
     * Set by the confirm callback and reset by each show(), so cancel is reported only when the
     * sheet closes without a pick.
     */
    private boolean picked;
    private Dialog dialog;
    /**
     * Local midnight when the object was created; both the day labels and timeOf count days from
     * it.
     */
    private final long dayStart;

    public TimePickerDialog(Context context) {
        this.context = context;
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        dayStart = today.getTimeInMillis();
    }

    public void show() {
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(dayStart);
        String[] days = new String[DAYS];
        for (int i = 0; i < DAYS; i++) {
            // Calendar months are 0-based, hence the +1 in the label.
            days[i] = context.getString(R.string.time_picker_day, day.get(Calendar.MONTH) + 1,
                    day.get(Calendar.DAY_OF_MONTH));
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        String[] hours = new String[24];
        for (int h = 0; h < 24; h++) {
            hours[h] = String.format(java.util.Locale.US, "%02d", h);
        }
        String[] minutes = new String[60 / MINUTE_STEP];
        for (int m = 0; m < minutes.length; m++) {
            minutes[m] = String.format(java.util.Locale.US, "%02d", m * MINUTE_STEP);
        }
        List<String[]> columns = new ArrayList<>();
        columns.add(days);
        columns.add(hours);
        columns.add(minutes);
        Calendar now = Calendar.getInstance();
        // Starts at today and the current hour, with the minute rounded down to its step; for
        // example, 14:37 selects day row 0, hour row 14 and minute row 7 (35).
        int[] selected = {0, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE) / MINUTE_STEP};
        PickerWindow window = new PickerWindow(columns, selected, indices -> {
            picked = true;
            if (timeSelectListener != null) {
                // The minute row is multiplied back by the step; for example, row 7 gives minute
                // 35.
                timeSelectListener.onTimeSelected(timeOf(indices[0], indices[1], indices[2] * MINUTE_STEP));
            }
        });
        // Cleared before the window opens, so a pick from an earlier show() does not suppress
        // cancel.
        picked = false;
        // Throws IllegalArgumentException when no Activity wraps the context.
        dialog = window.show(activityOf(context));
        dialog.setOnDismissListener(d -> {
            // Confirm dismisses before it reports, so wait a turn to tell confirm from cancel.
            dialog.getWindow().getDecorView().post(() -> {
                // Listeners are read here at close time, so ones set after show() still hear the
                // result.
                if (!picked && cancelListener != null) {
                    cancelListener.onCancel();
                }
                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }
            });
        });
    }

    /** Millis of the day {@code dayIndex} days from today at hour:minute. */
    long timeOf(int dayIndex, int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(dayStart);
        // Adding days through Calendar rolls over month and year ends; for example, 5 days after
        // the 29th lands in the next month.
        calendar.add(Calendar.DAY_OF_MONTH, dayIndex);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        // Seconds and milliseconds stay zero, as set in dayStart.
        calendar.set(Calendar.MINUTE, minute);
        return calendar.getTimeInMillis();
    }

    public Dialog getDialog() {
        return dialog;
    }

    private static Activity activityOf(Context context) {
        // Unwraps ContextWrapper layers until an Activity is found; a context that is not a
        // wrapper ends the loop and throws.
        Context c = context;
        while (c instanceof ContextWrapper) {
            if (c instanceof Activity) {
                return (Activity) c;
            }
            c = ((ContextWrapper) c).getBaseContext();
        }
        throw new IllegalArgumentException("TimePickerDialog needs an Activity context");
    }

    public void setCancelListener(CancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    public void setTimeSelectListener(TimeSelectListener timeSelectListener) {
        this.timeSelectListener = timeSelectListener;
    }

    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public interface CancelListener {
        void onCancel();
    }

    public interface TimeSelectListener {
        void onTimeSelected(long timeStamp);
    }

    public interface DismissListener {
        void onDismiss();
    }
}
