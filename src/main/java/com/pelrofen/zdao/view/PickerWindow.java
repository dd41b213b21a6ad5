/*
 * Builds a bottom-sheet dialog of NumberPicker wheels. The constructor clamps the starting index
 * of each column, show builds the dialog and the wheels from them, and confirm reads each wheel's
 * value, closes the dialog and passes the indices on. dialog and wheels are set only by show, so
 * confirm works only after it; calling show again builds a new dialog and replaces both. Builder
 * wraps a one-column picker and maps the chosen index back to an item.
 */
package com.pelrofen.zdao.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.pelrofen.zdao.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A bottom sheet with one or more scroll wheels and Cancel / Confirm above them. Confirm closes it
 * and reports the index chosen in each wheel; Cancel just closes it. {@link Builder} makes a
 * one-wheel picker over a list whose items show by their {@code toString()}.
 */
public class PickerWindow {

    /** Told the item picked. */
    public interface OnPickListener<T> {
        void onPick(T data);
    }

    /** Told the index picked in each wheel, left to right. */
    public interface OnIndexPickListener {
        void onPick(int[] indices);
    }

    /**
     * Held by reference. Each array is one column of labels, and the column count fixes the number
     * of wheels and of reported indices.
     */
    private final List<String[]> columns;
    private final int[] selected;
    private final OnIndexPickListener listener;
    private Dialog dialog;
    private NumberPicker[] wheels;

    public PickerWindow(List<String[]> columns, int[] selected, OnIndexPickListener listener) {
        this.columns = columns;
        // A new array, so later changes to the caller's array do not move the wheels.
        this.selected = new int[columns.size()];
        for (int i = 0; i < columns.size(); i++) {
            // Missing entries, or a null array, start at 0.
            int value = selected != null && i < selected.length ? selected[i] : 0;
            // Clamped to the column: with 3 labels, 5 becomes 2 and −1 becomes 0. An empty column
            // gives min(value, −1) and then 0.
            this.selected[i] = Math.max(0, Math.min(value, columns.get(i).length - 1));
        }
        this.listener = listener;
    }

    public Dialog show(Activity activity) {
        // Makes a fresh dialog on each call; the field now points at it, and the button handlers
        // dismiss through it.
        dialog = new Dialog(activity, R.style.dialog_bottom_full);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFFFFFFF);

        LinearLayout bar = new LinearLayout(activity);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        int pad = Math.round(15 * activity.getResources().getDisplayMetrics().density);
        TextView cancel = new TextView(activity);
        cancel.setId(R.id.picker_window_cancel);
        cancel.setText(R.string.cancel);
        cancel.setTextColor(0xFF999999);
        cancel.setPadding(pad, pad, pad, pad);
        cancel.setOnClickListener(v -> dialog.dismiss());
        TextView confirm = new TextView(activity);
        confirm.setId(R.id.picker_window_confirm);
        confirm.setText(R.string.ok);
        confirm.setTextColor(0xFF07C160);
        confirm.setPadding(pad, pad, pad, pad);
        confirm.setGravity(Gravity.END);
        confirm.setOnClickListener(v -> confirm());
        // Equal weights split the bar's width, with Cancel on the left and Confirm right-aligned
        // on the right.
        bar.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(confirm, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(bar);

        LinearLayout wheelRow = new LinearLayout(activity);
        wheelRow.setOrientation(LinearLayout.HORIZONTAL);
        wheels = new NumberPicker[columns.size()];
        for (int i = 0; i < columns.size(); i++) {
            String[] values = columns.get(i);
            NumberPicker wheel = new NumberPicker(activity);
            wheel.setMinValue(0);
            // An empty column still gets the range 0 to 0 and no labels, so its wheel reports
            // index 0.
            wheel.setMaxValue(Math.max(values.length - 1, 0));
            wheel.setDisplayedValues(values.length == 0 ? null : values);
            // The wheel stops at the first and last items instead of looping round.
            wheel.setWrapSelectorWheel(false);
            // Keeps the wheel's inner text field from taking focus, so tapping a wheel does not
            // start text editing.
            wheel.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            // Already clamped in the constructor, so it is in range for this wheel.
            wheel.setValue(selected[i]);
            wheels[i] = wheel;
            wheelRow.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        root.addView(wheelRow);

        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            // The sheet is full screen width and only as tall as its content, anchored to the
            // bottom.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialog.show();
        return dialog;
    }

    /** The wheels shown, left to right (null before {@link #show}). */
    public NumberPicker[] getWheels() {
        return wheels;
    }

    private void confirm() {
        int[] indices = new int[wheels.length];
        for (int i = 0; i < wheels.length; i++) {
            indices[i] = wheels[i].getValue();
        }
        // Dismissed before the listener runs, so the listener sees the sheet already closed.
        dialog.dismiss();
        if (listener != null) {
            listener.onPick(indices);
        }
    }

    public static class Builder<T> {
        private final OnPickListener<T> listener;
        private final List<T> items;

        public Builder(Activity activity, OnPickListener<T> listener, List<T> items) {
            this.listener = listener;
            // A null list becomes an empty one. A given list is kept by reference, and the chosen
            // index is looked up in it at confirm time.
            this.items = items == null ? new ArrayList<T>() : items;
        }

        public PickerWindow build() {
            String[] labels = new String[items.size()];
            for (int i = 0; i < labels.length; i++) {
                // String.valueOf turns a null item into the label "null".
                labels[i] = String.valueOf(items.get(i));
            }
            List<String[]> columns = new ArrayList<>();
            columns.add(labels);
            // Always starts on the first item; with an empty list, Confirm reports nothing.
            return new PickerWindow(columns, new int[]{0}, indices -> {
                if (listener != null && !items.isEmpty()) {
                    listener.onPick(items.get(indices[0]));
                }
            });
        }
    }
}
