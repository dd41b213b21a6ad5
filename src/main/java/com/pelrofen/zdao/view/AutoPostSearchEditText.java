/*
 * Debounces text changes: each edit cancels the pending postText runnable and schedules it again,
 * so the listener hears the text only once POST_DELAY_MS passes without an edit. The runnable
 * reads the text when it runs, not when it was scheduled, and detaching from the window cancels
 * it.
 */
package com.pelrofen.zdao.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * A search box that hands its text to the listener once typing pauses ({@link #POST_DELAY_MS}), so a
 * search runs once per pause rather than per key. Text set by code is posted the same way.
 */
public class AutoPostSearchEditText extends AppCompatEditText {
    public static final long POST_DELAY_MS = 500L;

    private OnTextChangeListener listener;
    private final Runnable postText = () -> {
        if (listener != null) {
            // A null Editable is passed on as the empty string.
            listener.onTextChange(getText() == null ? "" : getText().toString());
        }
    };

    public AutoPostSearchEditText(Context context) {
        this(context, null);
    }

    public AutoPostSearchEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public AutoPostSearchEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Typing 'c', 'a', 't' 200 ms apart posts once, 500 ms after the 't', with "cat".
                removeCallbacks(postText);
                // With no listener nothing is scheduled, and setting one later does not post the
                // text already there.
                if (listener != null) {
                    postDelayed(postText, POST_DELAY_MS);
                }
            }
        });
    }

    public void setCustomOnTextChangeListener(OnTextChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling before detaching stops a pending post from reaching the listener after the
        // view has left the window.
        removeCallbacks(postText);
        super.onDetachedFromWindow();
    }

    public interface OnTextChangeListener {
        void onTextChange(String text);
    }
}
