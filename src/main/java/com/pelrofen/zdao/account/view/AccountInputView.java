/*
 * Builds the account field from its own inflated layout and keeps the clear button in step with
 * it: the button shows only while there is text, and tapping it empties the field. The page reads
 * the entry with getAccount or getPhoneNumber, which strip spaces. The phone variant also checks
 * for an 11-digit number starting with 1, and shows a toast and returns "" when the check fails.
 */
package com.pelrofen.zdao.account.view;

import android.app.Activity;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.pelrofen.zdao.R;

/**
 * The account field of the login pages: the mobile number (or account name) with a button that
 * clears it. The page adds {@link #getView()} to its layout.
 */
public class AccountInputView {

    private final Activity activity;
    private final boolean phoneOnly;
    private final View contentView;
    private EditText inputView;
    private View clearView;

    /**
     * @param phoneOnly true when only a mobile number is accepted (the keyboard shows digits)
     */
    public AccountInputView(Activity activity, boolean phoneOnly) {
        this.activity = activity;
        this.phoneOnly = phoneOnly;
        // Inflated with no parent, so the root's layout_ attributes are dropped and the page that
        // adds getView decides its size.
        this.contentView = LayoutInflater.from(activity).inflate(R.layout.view_account_input, null, false);
        bindViews();
    }

    /** Finds the field and its clear button; runs once, later calls change nothing. */
    public void bindViews() {
        // Without this check a second call would add another text watcher and hide the clear
        // button even while text is present.
        if (inputView != null) {
            return;
        }
        inputView = contentView.findViewById(R.id.et_account);
        clearView = contentView.findViewById(R.id.iv_clear);
        if (phoneOnly) {
            inputView.setInputType(InputType.TYPE_CLASS_PHONE);
        }
        // Hidden until the watcher sees text, because the watcher runs only when the text changes.
        clearView.setVisibility(View.GONE);
        clearView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputView.setText("");
            }
        });
        inputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                clearView.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
            }
        });
    }

    public View getView() {
        return contentView;
    }

    public View getContentView() {
        return contentView;
    }

    public EditText getInputView() {
        return inputView;
    }

    public EditText getPhoneEditText() {
        return inputView;
    }

    public void setAccount(String account) {
        inputView.setText(account);
        if (account != null) {
            // Puts the cursor after the last character, so the user can keep typing or delete from
            // the end.
            inputView.setSelection(inputView.getText().length());
        }
    }

    /** The text as typed, without spaces. */
    public String getAccount() {
        return getAccount(false);
    }

    /**
     * The text typed, without spaces. With {@code mustBePhone} anything but an 11-digit mobile
     * number gives "" and a toast.
     */
    public String getAccount(boolean mustBePhone) {
        // For example "138 0013 8000" becomes "13800138000"; trim then drops other whitespace at
        // either end.
        String account = inputView.getText().toString().replace(" ", "").trim();
        if (mustBePhone && !isMobileNumber(account)) {
            Toast.makeText(activity, R.string.show_err_phone, Toast.LENGTH_SHORT).show();
            // An empty field and a wrong number both return "", so callers test for "" after the
            // toast has shown.
            return "";
        }
        return account;
    }

    /** The mobile number typed, or "" (with a toast) when it is not one. */
    public String getPhoneNumber() {
        return getAccount(true);
    }

    static boolean isMobileNumber(String text) {
        // For example "13800138000" passes, while "+8613800138000" fails on its length and
        // "23800138000" on its leading digit.
        return !TextUtils.isEmpty(text) && text.length() == 11 && text.charAt(0) == '1' && TextUtils.isDigitsOnly(text);
    }
}
