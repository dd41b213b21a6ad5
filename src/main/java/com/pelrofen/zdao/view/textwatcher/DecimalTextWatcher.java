/*
 * afterTextChanged runs every edit through normalize. When the result differs, it writes the
 * result back into the Editable under the editing guard, because that replace fires
 * afterTextChanged again. normalize keeps only the digits and the first point, trims leading
 * zeros, and cuts both parts to their limits. The callback always receives the normalized text,
 * whether or not it changed.
 */
package com.pelrofen.zdao.view.textwatcher;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Keeps an amount field to a decimal number with at most {@code maxIntegerDigits} digits before the
 * point and {@code maxDecimalDigits} after it: extra digits are cut, a leading point becomes "0.",
 * and leading zeros are dropped ("007" becomes "7"). The callback hears the text after each change.
 */
public class DecimalTextWatcher implements TextWatcher {

    private final EditText editText;
    private final int maxIntegerDigits;
    private final int maxDecimalDigits;
    private final TextChangeCallback callback;
    /**
     * True only while this watcher rewrites the text, so the nested call that the rewrite causes
     * returns at once.
     */
    private boolean editing;

    public DecimalTextWatcher(EditText editText, int maxIntegerDigits, int maxDecimalDigits, TextChangeCallback callback) {
        this.editText = editText;
        this.maxIntegerDigits = maxIntegerDigits;
        this.maxDecimalDigits = maxDecimalDigits;
        this.callback = callback;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (editing) {
            return;
        }
        String text = s.toString();
        String fixed = normalize(text);
        if (!fixed.equals(text)) {
            editing = true;
            s.replace(0, s.length(), fixed);
            editing = false;
            if (editText != null) {
                // Puts the cursor at the end of the fixed text, capped by the field's length.
                editText.setSelection(Math.min(fixed.length(), editText.length()));
            }
        }
        if (callback != null) {
            callback.onTextChanged(fixed);
        }
    }

    /** The text cut to the allowed form. */
    String normalize(String text) {
        StringBuilder digits = new StringBuilder();
        boolean point = false;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c >= '0' && c <= '9') {
                digits.append(c);
            } else if (c == '.' && !point && maxDecimalDigits > 0) {
                point = true;
                digits.append(c);
            }
        }
        String value = digits.toString();
        String integer = point ? value.substring(0, value.indexOf('.')) : value;
        String decimal = point ? value.substring(value.indexOf('.') + 1) : "";
        // Keeps one digit, so "000" becomes "0" rather than empty.
        while (integer.length() > 1 && integer.charAt(0) == '0') {
            integer = integer.substring(1);
        }
        // A leading point gets a zero before it; for example, ".5" becomes "0.5".
        if (point && integer.isEmpty()) {
            integer = "0";
        }
        // Extra integer digits are cut from the end; for example, a limit of 3 turns "12345" into
        // "123".
        if (integer.length() > maxIntegerDigits) {
            integer = integer.substring(0, maxIntegerDigits);
        }
        if (decimal.length() > maxDecimalDigits) {
            decimal = decimal.substring(0, maxDecimalDigits);
        }
        // A trailing point is kept, so "12." stays while the user types the decimals.
        return point ? integer + "." + decimal : integer;
    }

    public interface TextChangeCallback {
        void onTextChanged(String content);
    }
}
