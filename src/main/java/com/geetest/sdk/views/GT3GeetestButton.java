/*
 * A TextView whose text follows the stage of a captcha. The constructor sets the starting prompt,
 * and showLoading and showWaiting replace it. Its ButtonCallback holds the button so that progress
 * code can reach it.
 */
package com.geetest.sdk.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The GT3 button that starts a captcha: it shows "loading" while the captcha loads and asks the
 * user to finish the captcha once it is on screen.
 */
public class GT3GeetestButton extends TextView {

    public final Context context;
    /**
     * A field initializer runs before the constructor body, so context is still null when this
     * callback is made; the callback only stores the reference.
     */
    public final ButtonCallback callback = new ButtonCallback(this);

    public GT3GeetestButton(Context context) {
        // Passes null attributes on to the two-argument constructor.
        this(context, null);
    }

    public GT3GeetestButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setText("点击按钮进行验证");
    }

    public void showLoading() {
        setText("正在加载验证...");
    }

    /** The captcha is on screen and waits for the user. */
    public void showWaiting() {
        setText("请完成验证");
    }

    /** Ties a captcha's progress back to the button that started it. */
    public static class ButtonCallback {

        public final GT3GeetestButton owner;

        public ButtonCallback(GT3GeetestButton owner) {
            this.owner = owner;
        }
    }
}
