package com.pelrofen.zdao.view;

import android.content.Context;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 验证码输入框
 */
public class VCodeEditText extends RelativeLayout {
    private EditText pwdInput;
    private TextView[] codeViews;

    public VCodeEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VCodeEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    public void setOnTextFinishListener(OnTextFinishListener onTextFinishListener) {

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
        // Expects codeViews to be set before use; the constructor here does not assign it, so a
        // null array throws here.
        for (TextView tv : codeViews) {
            tv.setInputType(inputType);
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
    }
}
