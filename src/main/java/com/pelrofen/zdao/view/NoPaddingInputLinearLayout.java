/*
 * Builds a form input row from a layout with a caption, an edit field, a clear button, a verify
 * button and a bottom line, and routes the field's text, editor and focus events and both buttons'
 * clicks to one InputListener. In normal mode, text changes show or hide the clear button and
 * recolour the bottom line. disableVerify and enableVerify both set inVerifyMode, and no method
 * here sets it back to false. After that, text changes go to the listener instead, and onInputFull
 * fires when the length reaches completeLength. startCountdown disables the verify button, and a
 * main-looper Handler ticks once a second until onCountdownEnd enables it again.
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
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.base.ResultCallback2;
import com.pelrofen.zdao.util.CommonUtils;

public class NoPaddingInputLinearLayout extends LinearLayout implements TextWatcher, View.OnClickListener,
        TextView.OnEditorActionListener, View.OnFocusChangeListener {

    /**
     * Chooses which branch afterTextChanged takes: the listener-forwarding verify branch when
     * true, the clear-button and bottom-line branch when false.
     */
    public boolean inVerifyMode;
    // 倒计时时间
    private int countdown;
    private TextView descText;
    private EditText inputEdit;
    private IconFontTextView clearView;
    private TextView verifyView;
    private View bottomLine;

    private InputListener listener;
    private ResultCallback2<Editable> afterTextChangedCallback;

    // 有效输入长度
    private int completeLength = 6;
    /**
     * Each message takes one second off countdown and, while time is left, relabels the verify
     * button and posts the next tick. After startCountdown sets 60, the first tick shows 59 one
     * second later, and the 60th tick reaches 0 and ends the countdown, so the label runs from 60
     * down to 1.
     */
    private Handler countdownHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            countdown--;
            // 显示重新获取的倒计时
            if (countdown > 0) {
                setVerifyText(CommonUtils.getString(R.string.get_vcode_limit_60s, countdown));
                // The message id must stay 0, because startCountdown checks hasMessages(0) to
                // ignore repeated starts while a tick is pending.
                countdownHandler.sendEmptyMessageDelayed(0, 1000);
            } else {
                // Clears every queued message so that no late tick can decrement countdown below
                // zero after the end has been handled.
                countdownHandler.removeCallbacksAndMessages(null);
                onCountdownEnd();
            }
        }
    };

    public NoPaddingInputLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NoPaddingInputLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Attaching to this layout means the returned view is this layout itself, so the child
        // lookups below search its own children.
        View contentView = LayoutInflater.from(context).inflate(R.layout.layout_new_input, this, true);
        descText = contentView.findViewById(R.id.tv_des);
        inputEdit = contentView.findViewById(R.id.et_input);
        clearView = contentView.findViewById(R.id.tv_clear);
        verifyView = contentView.findViewById(R.id.tv_verify);
        bottomLine = contentView.findViewById(R.id.view_bottom_line);

        inputEdit.addTextChangedListener(this);
        inputEdit.setOnEditorActionListener(this);
        inputEdit.setOnFocusChangeListener(this);
        clearView.setOnClickListener(this);
        verifyView.setOnClickListener(this);
        // Starts with the unfocused line colour before any focus or text event has fired.
        setBottomLineNormal();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // The extra callback runs first and in both modes, before the mode-specific handling.
        if (afterTextChangedCallback != null) {
            afterTextChangedCallback.onResult(s);
        }
        if (inVerifyMode) {
            if (listener != null) {
                listener.onInputChanged(s.toString());
            }
            // The test is for equality, so onInputFull fires only when an edit lands on exactly
            // completeLength (6 by default): typing the sixth character fires it, but a paste that
            // jumps from 5 to 7 characters does not.
            if (s.length() == completeLength) {
                if (listener != null) {
                    listener.onInputFull(s.toString());
                }
            }
        } else {
            // A non-empty field shows the clear button and turns the line active only while the
            // field is focused; an unfocused non-empty field keeps its current line colour. An
            // empty field hides the button and picks the active or normal colour from focus.
            if (s.length() > 0) {
                showClearButton();
                if (inputEdit != null && inputEdit.hasFocus()) {
                    setBottomLineActive();
                }
            } else {
                hideClearButton();
                if (inputEdit != null && inputEdit.hasFocus()) {
                    setBottomLineActive();
                } else {
                    setBottomLineNormal();
                }
            }
        }
    }

    /**
     * Works on the inner edit field: it drops focus, hides the cursor and closes the soft
     * keyboard.
     */
    @Override
    public void clearFocus() {
        if (inputEdit == null) {
            return;
        }
        inputEdit.clearFocus();
        inputEdit.setCursorVisible(false);

        // 隐藏软键盘
        CommonUtils.hideSoftInput(inputEdit);
    }

    public void clearText() {
        if (inputEdit == null) {
            return;
        }
        // Setting null text runs afterTextChanged with an empty string, which in normal mode hides
        // the clear button again.
        inputEdit.setText(null);
    }

    public void hideKeyboard() {
        if (inputEdit == null) {
            return;
        }
        CommonUtils.hideSoftInput(inputEdit);
    }

    /**
     * Switches to verify mode with a greyed, unclickable 12sp verify label. Like most setters
     * here, it returns this so calls can be chained.
     */
    public NoPaddingInputLinearLayout disableVerify() {
        if (verifyView == null) {
            return this;
        }

        inVerifyMode = true;

        // 不能点击
        verifyView.setEnabled(false);
        verifyView.setTextSize(12);
        verifyView.setTextColor(CommonUtils.getColor(R.color.color_666666));
        hideClearButton();
        return this;
    }

    /**
     * Same as disableVerify, except that the verify label becomes clickable and uses 14sp text.
     */
    public NoPaddingInputLinearLayout enableVerify() {
        if (verifyView == null) {
            return this;
        }

        inVerifyMode = true;

        // 可以点击
        verifyView.setEnabled(true);
        verifyView.setTextSize(14);
        verifyView.setTextColor(CommonUtils.getColor(R.color.color_666666));
        hideClearButton();
        return this;
    }

    public String getInputText() {
        if (inputEdit == null) {
            return null;
        }
        // Leading and trailing whitespace is trimmed; null is returned only when the field was
        // never found.
        return inputEdit.getText().toString().trim();
    }

    public InputListener getListener() {
        return listener;
    }

    /**
     * Called by the countdown handler once it reaches zero; it makes the verify button clickable,
     * relabels it for a new request, then tells the listener.
     */
    public void onCountdownEnd() {
        enableVerify();
        setVerifyText("重新获取");
        if (listener != null) {
            listener.onCountdownEnd();
        }
    }

    public NoPaddingInputLinearLayout setBottomLineNormal() {
        if (bottomLine == null) {
            return this;
        }
        bottomLine.setBackgroundColor(CommonUtils.getColor(R.color.color_CCCCCC));
        return this;
    }

    public NoPaddingInputLinearLayout setBottomLineActive() {
        if (bottomLine == null) {
            return this;
        }
        bottomLine.setBackgroundColor(CommonUtils.getColor(R.color.color_4D87EE));
        return this;
    }

    public NoPaddingInputLinearLayout hideClearButton() {
        if (clearView == null) {
            return this;
        }
        clearView.setVisibility(GONE);
        return this;
    }

    public NoPaddingInputLinearLayout showClearButton() {
        if (clearView == null) {
            return this;
        }
        clearView.setVisibility(VISIBLE);
        return this;
    }

    public NoPaddingInputLinearLayout setDescription(CharSequence text) {
        if (descText == null) {
            return this;
        }
        descText.setText(text);
        return this;
    }

    public NoPaddingInputLinearLayout setDescriptionText(String desc) {
        if (descText == null) {
            return this;
        }
        descText.setText(desc);
        return this;
    }

    @Override
    public void onClick(View v) {
        // Dispatch is by view id because this one listener is registered on both the verify button
        // and the clear button.
        switch (v.getId()) {
            case R.id.tv_verify:
                if (getListener() != null) {
                    getListener().onVerifyClick();
                }
                break;
            case R.id.tv_clear:
                clearText();
                // After clearing, focus is put back in the field and the keyboard opened so the
                // user can type again right away.
                focusInput();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        switch (actionId) {
            // Only the Done action is consumed and reported with trimmed text; returning false for
            // other actions leaves them to the default handling.
            case EditorInfo.IME_ACTION_DONE:
                if (listener != null) {
                    listener.onComplete(v.getText().toString().trim());
                }
                return true;
            default:
                return false;
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Gaining focus shows the cursor, sets the hint colour and activates the line; losing
        // focus resets the line even when the field holds text.
        if (hasFocus && inputEdit != null) {
            // 显示光标
            inputEdit.setCursorVisible(true);
            inputEdit.setHintTextColor(CommonUtils.getColor(R.color.color_999999));
            setBottomLineActive();
        } else if (!hasFocus) {
            setBottomLineNormal();
        }
    }

    public NoPaddingInputLinearLayout setHint(String hint) {
        if (inputEdit == null) {
            return this;
        }
        inputEdit.setHint(hint);
        return this;
    }

    public NoPaddingInputLinearLayout setMaxLength(int maxLength) {
        if (inputEdit != null) {
            // Replaces any existing input filters with a single length filter.
            inputEdit.setFilters(new InputFilter[]{
                    new InputFilter.LengthFilter(maxLength)
            });
        }
        return this;
    }

    public NoPaddingInputLinearLayout setInputText(String text) {
        if (inputEdit != null) {
            inputEdit.setText(text);
            if (!CommonUtils.isEmpty(text)) {
                // Moves the cursor to the end of the new text; empty text is skipped because there
                // is nothing to move past.
                inputEdit.setSelection(inputEdit.length());
            }
        }
        return this;
    }

    public NoPaddingInputLinearLayout setInputType(int type) {
        if (inputEdit == null) {
            return this;
        }
        inputEdit.setInputType(type);
        return this;
    }

    public void setAfterTextChangedCallback(ResultCallback2<Editable> afterTextChangedCallback) {
        this.afterTextChangedCallback = afterTextChangedCallback;
    }

    public void setShowVerify(boolean is) {
        // GONE also removes the verify button from the layout instead of just hiding it.
        verifyView.setVisibility(is ? VISIBLE : GONE);
    }

    public void setTextAndNotEnable(String text) {
        if (inputEdit == null) {
            return;
        }
        // setText below runs afterTextChanged, which may show the clear button for non-empty text;
        // the calls after it run later and so override that with the normal line and a hidden
        // button.
        inputEdit.setEnabled(false);
        inputEdit.setText(text);
        inputEdit.setTextColor(CommonUtils.getColor(R.color.color_999999));
        setBottomLineNormal();
        hideClearButton();
    }

    public NoPaddingInputLinearLayout setListener(InputListener listener) {
        this.listener = listener;
        return this;
    }

    public NoPaddingInputLinearLayout setInputLeftMargin(int leftMargin) {
        if (inputEdit == null) {
            return this;
        }

        // The cast requires the edit field's layout params to be margin params, which the parent
        // layout determines.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) inputEdit.getLayoutParams();
        layoutParams.leftMargin = leftMargin;
        inputEdit.setLayoutParams(layoutParams);
        return this;
    }

    public NoPaddingInputLinearLayout addTextWatcher(TextWatcher textWatcher) {
        // Adds another watcher alongside this class's own watcher; it does not replace it.
        inputEdit.addTextChangedListener(textWatcher);
        return this;
    }

    public NoPaddingInputLinearLayout setVerifyText(String verifyStr) {
        if (verifyView == null) {
            return this;
        }
        verifyView.setText(verifyStr);
        return this;
    }

    public void focusInput() {
        if (inputEdit == null) {
            return;
        }
        inputEdit.requestFocus();
        inputEdit.setCursorVisible(true);

        // 打开软键盘
        CommonUtils.showSoftInput(inputEdit);
    }

    public void startCountdown() {
        if (countdownHandler == null || verifyView == null) {
            return;
        }
        // A pending tick means a countdown is running, so repeated taps do not restart it at 60.
        if (countdownHandler.hasMessages(0)) {
            return;
        }

        // 重置倒计时
        countdown = 60;

        // 显示文本
        verifyView.setVisibility(View.VISIBLE);
        disableVerify();
        setVerifyText(CommonUtils.getString(R.string.get_vcode_limit_60s, countdown));

        countdownHandler.sendEmptyMessageDelayed(0, 1000);
    }

    /**
     * Callbacks from this input row to its owner: Done action, each text change and full length in
     * verify mode, verify-button clicks and the end of the countdown.
     */
    public interface InputListener {

        void onComplete(String text);

        void onInputChanged(String s);

        void onInputFull(String s);

        void onVerifyClick();

        void onCountdownEnd();
    }
}
