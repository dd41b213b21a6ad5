/*
 * A WebView that carries two plain flags, which callers set and read; neither flag changes by
 * itself.
 */
package com.geetest.sdk.dialog.views;

import android.content.Context;
import android.webkit.WebView;

/**
 * The web view the captcha page runs in. It knows whether the page shows its voice version and
 * whether the captcha was cancelled (then the page's late events are ignored).
 */
public class GT3GtWebView extends WebView {

    private boolean voice;
    private boolean cancelled;

    public GT3GtWebView(Context context) {
        super(context);
    }

    public void setVoice(boolean voice) {
        this.voice = voice;
    }

    public boolean isVoice() {
        return voice;
    }

    /**
     * This is one-way: nothing here resets the flag, so a cancelled view stays cancelled.
     */
    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
