/*
 * Shows and handles a clear button in the end compound-drawable slot. A text watcher and a focus
 * listener both call updateClearButton, which puts the button there only while the field has focus
 * and holds text. onTouchEvent clears the text when a tap ends over that slot. The button's state
 * lives in the compound drawables themselves and is read back by isClearButtonShown.
 */
package com.pelrofen.zdao.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

/**
 * An EditText with a clear button at its end, shown while it has focus and text; tapping the button
 * empties the field.
 */
public class ClearEditText extends AppCompatEditText {
    private Drawable clearDrawable;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        clearDrawable = ContextCompat.getDrawable(context, android.R.drawable.ic_menu_close_clear_cancel);
        if (clearDrawable != null) {
            // Gives the button fixed 18dp square bounds. setCompoundDrawables uses the bounds
            // already on the drawable, so without these the button would not show.
            int size = Math.round(18 * getResources().getDisplayMetrics().density);
            clearDrawable.setBounds(0, 0, size, size);
        }
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing the text with the button also comes through here, which hides the
                // button again.
                updateClearButton();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // A later setOnFocusChangeListener call on this view replaces this listener, and the
        // button then stops following focus.
        setOnFocusChangeListener((v, hasFocus) -> updateClearButton());
        // Covers text already set while the superclass was being built, before the watcher was
        // attached. It also replaces any end drawable from the layout with the button or with
        // nothing.
        updateClearButton();
    }

    /** Whether the clear button shows now. */
    public boolean isClearButtonShown() {
        return getCompoundDrawables()[2] != null;
    }

    private void updateClearButton() {
        Drawable[] drawables = getCompoundDrawables();
        boolean show = clearDrawable != null && hasFocus() && length() > 0;
        // Only the end slot changes; the start, top and bottom drawables are passed back as they
        // were.
        setCompoundDrawables(drawables[0], drawables[1], show ? clearDrawable : null, drawables[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && isClearButtonShown()) {
            // The hit area runs from the button's left edge to the view's right edge, so taps on
            // the right padding count too. For example, width 300, padding 20 and a 40 px button
            // give a hit area from 240 to 300.
            int start = getWidth() - getPaddingRight() - clearDrawable.getBounds().width();
            if (event.getX() >= start && event.getX() <= getWidth()) {
                setText("");
                // Returning here keeps this UP event from reaching the editor's own touch
                // handling.
                return true;
            }
        }
        return super.onTouchEvent(event);
    }
}
