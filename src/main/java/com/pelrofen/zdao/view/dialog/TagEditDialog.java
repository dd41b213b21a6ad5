/*
 * Lets the user enter or edit a tag, validates the text, and passes accepted text to a
 * TagInputListener. The constructors and setters store the title, initial text, listener and
 * auto-dismiss flag. onCreate applies them to the inflated views and replaces the length limit
 * with a configured value. Tapping OK runs the checks in order (empty, only spaces and newlines,
 * shorter than 2, longer than the limit, sensitive word) and stops at the first one that fails,
 * showing its message in the tip view. Any edit hides the tip again. show() opens the keyboard
 * shortly after the dialog appears.
 */
package com.pelrofen.zdao.view.dialog;

import android.app.Dialog;
import com.pelrofen.zdao.cache.AppPreferences;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pelrofen.zdao.R;
import com.pelrofen.zdao.api.retrofit.entity.userapientity.TestConfigData;
import com.pelrofen.zdao.util.CommonUtils;
import com.pelrofen.zdao.util.SensitiveWordUtil;
import com.pelrofen.zdao.view.filter.TagInputFilter;


public class TagEditDialog extends Dialog implements View.OnClickListener {
    public interface TagInputListener {
        void onSubmit(String tag);

        void onCancel();
    }

    private Context context;
    private TextView titleView;
    private TextView okView;
    private TextView cancelView;
    private EditText editText;
    private TextView tipView;

    private String presetTitle;
    private String initialText;
    private TagInputListener listener;
    /**
     * The 200 here is used only until onCreate replaces it with loadTagCountLimit().
     */
    private int maxCount = 200;
    private boolean autoDismiss = true;

    public TagEditDialog(Context context) {
        super(context, R.style.CommonDialog);
        this.context = context;
    }

    public TagEditDialog(Context context, String title) {
        this(context);
        this.presetTitle = title;
    }

    /**
     * A missing config or a limit of zero or below gives the default of 200. Otherwise the
     * configured limit is used as is.
     */
    private int loadTagCountLimit() {
        TestConfigData config = AppPreferences.getTestConfig();
        if (config == null || config.getTagCountLimit() <= 0) {
            return 200;
        }
        return config.getTagCountLimit();
    }


    /**
     * When false, a valid submit leaves the dialog open, so the listener must dismiss it or call
     * showTip to reject the value.
     */
    public void setAutoDismiss(boolean autoDismiss) {
        this.autoDismiss = autoDismiss;
    }

    public void setInitialText(String text) {
        this.initialText = text;
    }

    public void setListener(TagInputListener listener) {
        this.listener = listener;
    }

    /**
     * Relies on tipView, which is assigned in onCreate, so it works only after the dialog has been
     * shown. Empty or null text is ignored and leaves the tip unchanged.
     */
    public void showTip(String text) {
        if (!TextUtils.isEmpty(text)) {
            tipView.setVisibility(View.VISIBLE);
            tipView.setText(text);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.icon_clear:
                editText.setText("");
                break;
            case R.id.tv_ok:
                String content = editText.getText().toString();
                if (TextUtils.isEmpty(content)) {
                    tipView.setVisibility(View.VISIBLE);
                    tipView.setText(context.getString(R.string.company_create_tag_empty));
                    return;
                }
                // Strips only spaces and newlines. For example, "  \n" becomes length 0 and gets
                // the blank message, while a tab-only string passes this check.
                if (content.replaceAll(" ", "").replaceAll("\n", "").length() == 0) {
                    tipView.setText(R.string.company_create_tag_blank);
                    tipView.setVisibility(View.VISIBLE);
                    return;
                }
                // Lengths count the raw text, spaces included. For example, "a" (length 1) is too
                // short, and with a limit of 200 a 201-character entry is too long.
                if (content.length() < 2) {
                    tipView.setText(CommonUtils.getString(R.string.company_create_tag_short, 2));
                    tipView.setVisibility(View.VISIBLE);
                    return;
                }
                if (content.length() > maxCount) {
                    tipView.setText(CommonUtils.getString(R.string.company_create_tag_over, maxCount));
                    tipView.setVisibility(View.VISIBLE);
                    return;
                }
                if (!TextUtils.isEmpty(SensitiveWordUtil.getInstance().findFirstSensitiveWord(content))) {
                    tipView.setText(R.string.sensitive_tip);
                    tipView.setVisibility(View.VISIBLE);
                    return;
                }
                // The listener is called without a null check, so setListener must be called
                // before OK can be tapped.
                listener.onSubmit(content);
                if (autoDismiss) {
                    dismiss();
                }
                break;
            case R.id.tv_cancel:
                if (listener != null) {
                    listener.onCancel();
                }
                dismiss();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_update_tag);
        titleView = findViewById(R.id.tv_title);
        okView = findViewById(R.id.tv_ok);
        cancelView = findViewById(R.id.tv_cancel);
        editText = findViewById(R.id.et_tag);
        tipView = findViewById(R.id.tv_tip);

        findViewById(R.id.icon_clear).setOnClickListener(this);
        okView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        // Only afterTextChanged does any work here: it hides the tip, so an error disappears as
        // soon as the user edits.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                tipView.setVisibility(View.GONE);
            }
        });
        InputFilter[] filters = {new TagInputFilter()};
        editText.setFilters(filters);
        // Applied in onCreate, so setInitialText only affects a dialog that has not yet been shown
        // for the first time.
        if (!CommonUtils.isEmpty(presetTitle)) {
            titleView.setText(presetTitle);
        }
        if (!CommonUtils.isEmpty(initialText)) {
            editText.setText(initialText);
            editText.setSelection(initialText.length());
        }
        // Assigned after the initial text is set. The length check runs only on OK, so it always
        // uses this value.
        this.maxCount = loadTagCountLimit();
    }

    @Override
    public void show() {
        super.show();
        if (editText != null) {
            // The 300 ms delay gives the window time to appear before the keyboard is requested.
            // editText is null only if show() is called before onCreate has run.
            editText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    CommonUtils.showKeyboard(editText);
                }
            }, 300);
        }
    }
}
