/*
 * Only stores the button callback; the work happens in run, which calls showWaiting on the
 * callback's owner.
 */
package com.geetest.sdk;

import com.geetest.sdk.views.GT3GeetestButton;

/**
 * Runs on the button's UI thread once the captcha is ready: the button stops loading and waits
 * for the user to finish the captcha.
 */
public class ButtonStateTask implements Runnable {

    public final GT3GeetestButton.ButtonCallback callback;

    public ButtonStateTask(GT3GeetestButton.ButtonCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.owner.showWaiting();
    }
}
