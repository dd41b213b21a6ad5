/*
 * Edits a plain text phrase of up to 2000 units in a dialog. onCreate wires the views, requests
 * focus at once and again through the handler 200 ms later to raise the keyboard, attaches a
 * watcher that enforces the limit, and prefills the text in edit mode (mode 2). A save click with
 * a callback set rejects blank text. For a new phrase or changed text, it then hands the trimmed,
 * filtered text to onSave through collectPhrase.
 */
package com.pelrofen.zdao.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.im.entity.PhraseEntity;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.SensitiveWordUtil;
import com.pelrofen.zdao.view.callback.PhraseCallback;

public class TextPhraseDialog extends AlertDialog implements View.OnClickListener {
    private View mSaveView;
    private View mCancelView;

    private TextView mMaxCountView;
    private TextView mCountView;
    private int mPhraseType = 1;
    private EditText mEditText;
    /**
     * Every message focuses the text field and shows the keyboard, whatever its what value.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            focusInput();
        }
    };

    private PhraseCallback mCallback;
    private PhraseEntity phrase;

    public TextPhraseDialog(Context context, int mPhraseType, PhraseEntity phrase) {
        super(context, R.style.CommonDialog);
        this.mPhraseType = mPhraseType;
        this.phrase = phrase;
    }

    // 计算汉字字数
    private double countChars(final CharSequence s) {
        double countNum = 0f;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c > 0 && c < 127) {
                countNum += 0.5;
            } else {
                countNum += 1;
            }
        }
        return countNum;
    }

    /**
     * Trims and filters the text, writes it into the constructor's phrase object and returns that
     * same object. It returns null when there is no phrase, and the callback then receives null.
     */
    private PhraseEntity collectPhrase() {
        if (phrase == null) {
            return null;
        }
        String content = mEditText.getText().toString().trim();
        content = SensitiveWordUtil.filterText(getContext(), content);
        phrase.content = content;
        return phrase;
    }

    private void focusInput() {
        if (mEditText != null) {
            mEditText.setFocusable(true);
            mEditText.setFocusableInTouchMode(true);
            mEditText.requestFocus();
            InputMethodManager inputManager = (InputMethodManager) mEditText.getContext().getSystemService(
                    Context.INPUT_METHOD_SERVICE
            );
            inputManager.showSoftInput(mEditText, 0);
        }
    }

    public void setCallback(PhraseCallback callback) {
        mCallback = callback;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                if (mCallback != null) {
                    mCallback.onCancel();
                }
                dismiss();
                break;
            case R.id.tv_save_phrase:
                // Without a callback the blank check is skipped and the dialog simply closes.
                if (mCallback != null) {
                    if (TextUtils.isEmpty(mEditText.getText().toString().trim())) {
                        CommonUtils.showToast("内容不能为空");
                        return;
                    }
                    if (phrase == null) {
                        mCallback.onSave(collectPhrase());
                    } else {
                        // Compares the untrimmed field text with the stored content. Adding only
                        // leading or trailing spaces therefore counts as a change, and
                        // collectPhrase then stores the trimmed text.
                        if (!mEditText.getText().toString().equals(phrase.content)) {
                            mCallback.onSave(collectPhrase());
                        }
                    }
                }
                dismiss();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_edit_text_phrase);
        setCanceledOnTouchOutside(false);
        mSaveView = findViewById(R.id.tv_save_phrase);
        mCancelView = findViewById(R.id.tv_cancel);
        mEditText = findViewById(R.id.phrase_edit_area);
        mEditText.setFocusable(true);
        mEditText.setFocusableInTouchMode(true);
        mEditText.requestFocus();
        // The handler ignores the what value. This delayed message repeats the focus request and
        // shows the keyboard.
        mHandler.sendEmptyMessageDelayed(1, 200);
        mCountView = findViewById(R.id.current_input_count);
        mMaxCountView = findViewById(R.id.phrase_max_input_count);
        mCancelView.setOnClickListener(this);
        mSaveView.setOnClickListener(this);
        mMaxCountView.setText("/2000");
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                double d = countChars(s);
                // Rounding halves up means 4001 ASCII characters (2000.5) round to 2001 and are
                // refused, while 4000 pass.
                int charCount = (int) Math.round(d);
                if (charCount > 2000) {
                    // When the limit is exceeded, only the characters this edit inserted are
                    // dropped; the text after them is kept and the cursor stays at the edit's
                    // start offset. The setText call fires this watcher again with the shorter text.
                    s = TextUtils.concat(s.subSequence(0, start), s.subSequence(start + count, s.length()));
                    mEditText.setText(s);
                    Editable etext = mEditText.getText();
                    Selection.setSelection(etext, start);
                } else {
                    // Shown beside the "/2000" label; it is the rounded unit count, not the number
                    // of characters.
                    mCountView.setText(charCount + "");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Runs after the watcher is added, so the counter shows the prefilled size. Stored text
        // above 2000 units would be removed entirely, because setText inserts it all at offset 0.
        if (mPhraseType == 2 && phrase != null) {
            mEditText.setText(phrase.content);
            if (phrase.content != null) {
                mEditText.setSelection(phrase.content.length());
            }
        }
    }
}
