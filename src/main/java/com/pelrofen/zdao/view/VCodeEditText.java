package com.pelrofen.zdao.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.pelrofen.zdao.util.CommonUtils;

/**
 * 验证码输入框
 */
public class VCodeEditText extends RelativeLayout {
    private EditText pwdInput;
    private TextView[] codeViews;
    private OnTextFinishListener onTextFinishListener;

    public VCodeEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VCodeEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    public void setOnTextFinishListener(OnTextFinishListener onTextFinishListener) {
        this.onTextFinishListener = onTextFinishListener;
    }

    /**
     * Builds the box: {@code count} cells side by side, {@code spacing} px apart, each with the
     * background colour {@code cellColorRes} and the text colour {@code textColorRes}. One hidden
     * input field underneath takes the typing (digits, at most {@code count}); each cell shows one
     * of its characters. The listener hears every change and, once all cells are filled, the code.
     */
    public void setup(int count, int spacing, int cellColorRes, int textColorRes) {
        removeAllViews();
        final int size = Math.max(count, 1);
        pwdInput = new EditText(getContext());
        pwdInput.setBackground(null);
        pwdInput.setCursorVisible(false);
        pwdInput.setTextColor(Color.TRANSPARENT);
        pwdInput.setLongClickable(false);
        pwdInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        pwdInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(size)});
        addView(pwdInput, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        LinearLayout cells = new LinearLayout(getContext());
        cells.setOrientation(LinearLayout.HORIZONTAL);
        codeViews = new TextView[size];
        for (int i = 0; i < size; i++) {
            TextView cell = new TextView(getContext());
            cell.setGravity(Gravity.CENTER);
            cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            cell.setBackgroundColor(ContextCompat.getColor(getContext(), cellColorRes));
            cell.setTextColor(ContextCompat.getColor(getContext(), textColorRes));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f);
            if (i > 0) {
                params.leftMargin = spacing;
            }
            cells.addView(cell, params);
            codeViews[i] = cell;
        }
        addView(cells, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        pwdInput.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                for (int i = 0; i < codeViews.length; i++) {
                    codeViews[i].setText(i < text.length() ? String.valueOf(text.charAt(i)) : "");
                }
                if (onTextFinishListener != null) {
                    onTextFinishListener.onTextChanged();
                    if (text.length() == codeViews.length) {
                        onTextFinishListener.onTextFinish(text);
                    }
                }
            }
        });
    }

    /** Empties every cell, so a new code can be typed. */
    public void clear() {
        if (pwdInput != null) {
            pwdInput.setText("");
        }
    }

    /** Puts the focus in the box and brings up the keyboard. */
    public void requestInputFocus() {
        CommonUtils.showKeyboard(pwdInput);
    }


    public String getPwdText() {
        if (pwdInput != null) {
            // Returns an empty string when no input field exists, else the trimmed text.
            return pwdInput.getText().toString().trim();
        }
        return "";
    }


    /**
     * 设置密码框类型：数字，字符
     */
    public void setInputType(int inputType) {
        // Expects codeViews to be set before use; the constructor here does not assign it (setup
        // does), so before setup a null array throws here.
        for (TextView tv : codeViews) {
            tv.setInputType(inputType);
        }
        if (pwdInput != null) {
            pwdInput.setInputType(inputType);
        }
    }

    /**
     * 此方法只在俩种状态：黑点显示，明文显示状态显示
     *
     * @param isShow true 为黑点状态
     */
    public void setShowPwd(boolean isShow) {
        for (TextView tv : codeViews) {
            if (isShow) {
                tv.setTransformationMethod(PasswordTransformationMethod.getInstance());
            } else {
                tv.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            }
        }
    }

    public interface OnTextFinishListener {
        /** All cells are filled; {@code text} is the whole code. */
        void onTextFinish(String text);

        /** The typed code changed (a character added or removed). */
        void onTextChanged();
    }
}
