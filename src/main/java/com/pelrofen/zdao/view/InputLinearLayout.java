/*
 * Labeled text input row with a clear button and an optional verify button for requesting a code.
 * In normal mode the clear button shows while the field has text. In verify mode, set by
 * enableVerify or disableVerify, typing maxLength characters reports onAutoComplete instead.
 * startCountdown disables the verify button and counts down from 60 in one-second handler
 * messages, updating its label, then re-enables it and reports onResend. All events go to a single
 * InputListener.
 */
package com.pelrofen.zdao.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.util.CommonUtils;

public class InputLinearLayout extends LinearLayout implements TextWatcher, View.OnClickListener, TextView.OnEditorActionListener,
        View.OnFocusChangeListener {
    private EditText editText;
    private IconFontTextView clearView;
    private TextView descriptionView;
    private TextView verifyView;
    private InputListener listener;
    /**
     * No method here sets this back to false, so once verify mode is on, the clear button is no
     * longer shown by typing.
     */
    public boolean verifyMode;
    /**
     * Length at which verify mode fires onAutoComplete. setMaxLength changes both the input
     * filter and this value.
     */
    private int maxLength = 6;
    /**
     * Each message decrements countdown and reposts itself one second later while the count stays
     * above zero. At zero it drops pending messages and calls onCountdownFinish.
     */
    private Handler countdownHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            countdown--;
            if (countdown > 0) {
                setVerifyText(CommonUtils.getString(R.string.get_vcode_limit_60s, countdown));
                countdownHandler.sendEmptyMessageDelayed(0, 1000);
            } else {
                countdownHandler.removeCallbacksAndMessages(null);
                onCountdownFinish();
            }
        }
    };
    /**
     * Seconds left in the current countdown, set to 60 by startCountdown.
     */
    private int countdown;

    public InputLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InputLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_input, this, true);
        descriptionView = findViewById(R.id.tv_des);
        editText = findViewById(R.id.et_input);
        clearView = findViewById(R.id.tv_clear);
        verifyView = findViewById(R.id.tv_verify);
        editText.addTextChangedListener(this);
        editText.setOnEditorActionListener(this);
        editText.setOnFocusChangeListener(this);
        clearView.setOnClickListener(this);
        verifyView.setOnClickListener(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        if (verifyMode) {
            // Fires only when the length equals maxLength exactly, so any later change that again
            // lands on that length reports again.
            if (s.length() == maxLength) {
                if (listener != null)
                    listener.onAutoComplete(s.toString());
            }
        } else {
            if (s.length() > 0) showClear();
            else hideClear();
        }
    }

    /**
     * Hides the cursor and keyboard along with the focus; onFocusChange shows the cursor again
     * when focus returns.
     */
    public void clearFocus() {
        if (editText == null) return;
        editText.clearFocus();
        editText.setCursorVisible(false);
        CommonUtils.hideSoftInput(editText);
    }

    public void clearInput() {
        if (editText == null) return;
        editText.setText(null);
    }

    /**
     * Turns on verify mode and greys out the verify button with smaller text while a countdown
     * runs.
     */
    public InputLinearLayout disableVerify() {
        if (verifyView == null) return this;
        verifyMode = true;
        verifyView.setEnabled(false);
        verifyView.setTextSize(12);
        verifyView.setTextColor(CommonUtils.getColor(R.color.color_999999));
        hideClear();
        return this;
    }

    /**
     * Turns on verify mode and restores the verify button to its active color and size.
     */
    public InputLinearLayout enableVerify() {
        if (verifyView == null) return this;
        verifyMode = true;
        verifyView.setEnabled(true);
        verifyView.setTextSize(14);
        verifyView.setTextColor(CommonUtils.getColor(R.color.color_FF_4B_31));
        hideClear();
        return this;
    }

    /**
     * Reached from the countdown handler at zero: the button becomes clickable again with a retry
     * label before the listener is told.
     */
    public void onCountdownFinish() {
        enableVerify();
        setVerifyText("重新获取");
        if (listener != null) listener.onResend();
    }

    public String getInputText() {
        if (editText == null) return null;
        return editText.getText().toString().trim();
    }

    public InputListener getListener() {
        return listener;
    }

    public InputLinearLayout hideClear() {
        if (clearView == null) return this;
        clearView.setVisibility(GONE);
        return this;
    }

    public InputLinearLayout showClear() {
        if (clearView == null) return this;
        clearView.setVisibility(VISIBLE);
        return this;
    }

    public InputLinearLayout setDes(String des) {
        if (descriptionView == null) return this;
        descriptionView.setText(des);
        return this;
    }

    public InputLinearLayout setInputHint(String hint) {
        if (editText == null) return this;
        editText.setHint(hint);
        return this;
    }

    /**
     * Replaces every input filter with a single length filter, so filters set earlier are dropped;
     * the same value drives onAutoComplete.
     */
    public InputLinearLayout setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        if (editText != null) {
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        }
        return this;
    }

    public InputLinearLayout setInputText(String text) {
        if (editText != null) {
            editText.setText(text);
            // Moves the cursor to the end after non-empty text.
            if (!CommonUtils.isEmpty(text)) editText.setSelection(editText.length());
        }
        return this;
    }

    public InputLinearLayout setInputType(int inputType) {
        if (editText == null) return this;
        editText.setInputType(inputType);
        return this;
    }

    /**
     * Clear empties the field and refocuses it with the keyboard shown; verify only notifies the
     * listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_clear:
                clearInput();
                focusInput();
                break;
            case R.id.tv_verify:
                if (getListener() != null) getListener().onVerifyClick();
                break;
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the done action is consumed and reported with trimmed text; other actions return
        // false so default handling runs.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            if (listener != null) listener.onComplete(v.getText().toString().trim());
            return true;
        }
        return false;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus && editText != null) {
            editText.setCursorVisible(true);
            editText.setHintTextColor(CommonUtils.getColor(R.color.color_999999));
        }
    }

    public InputLinearLayout setListener(InputListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * The extra watcher runs alongside this layout's own, which keeps handling clear and
     * auto-complete.
     */
    public InputLinearLayout addTextWatcher(TextWatcher watcher) {
        editText.addTextChangedListener(watcher);
        return this;
    }

    public InputLinearLayout setVerifyText(String text) {
        if (verifyView == null) return this;
        verifyView.setText(text);
        return this;
    }

    public void focusInput() {
        if (editText == null) return;
        editText.requestFocus();
        editText.setCursorVisible(true);
        CommonUtils.showSoftInput(editText);
    }

    public void setShowVerify(boolean show) {
        verifyView.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * A pending message means a countdown is already running, so a second call is ignored. The
     * label shows 60 here and the first decrement comes a second later, so it reads 60 down to 1
     * before finishing.
     */
    public void startCountdown() {
        if (countdownHandler == null || verifyView == null) return;
        if (countdownHandler.hasMessages(0)) return;
        countdown = 60;
        verifyView.setVisibility(VISIBLE);
        disableVerify();
        setVerifyText(CommonUtils.getString(R.string.get_vcode_limit_60s, countdown));
        countdownHandler.sendEmptyMessageDelayed(0, 1000);
    }

    /**
     * onVerifyClick comes from the verify button, onComplete from the keyboard done action,
     * onAutoComplete from reaching maxLength in verify mode, and onResend from the end of a
     * countdown.
     */
    public interface InputListener {
        void onVerifyClick();

        void onComplete(String text);

        void onAutoComplete(String text);

        void onResend();
    }
}
