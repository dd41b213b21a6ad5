/*
 * The one place the entry point, the session and the listeners share for the current dialog and
 * what it shows. It starts hidden, with a fresh WebViewConfig, mode 0 and not configured, until
 * init sets the mode and the flag.
 */
package com.geetest.sdk;

import android.content.Context;

/**
 * The dialog a captcha shows in, with its mode (see CaptchaBase), whether mode 2 was configured,
 * the page configuration and what it shows now.
 */
public class DialogHolder {

    public enum ShowState {
        HIDDEN,
        SHOW_WEB
    }

    public final Context context;
    public int mode;
    public boolean configured;
    public GtDialog dialog;
    public WebViewConfig geetestConfig = new WebViewConfig();
    public ShowState showState = ShowState.HIDDEN;

    public DialogHolder(Context context) {
        this.context = context;
    }
}
