/*
 * Base class an app extends to follow one captcha. The hooks for API1, the dialog result, API2 and
 * readiness do nothing unless a subclass overrides them. Statistics, closing, success, failure and
 * the button click must always be implemented.
 */
package com.geetest.sdk;

/**
 * What the app hears from a captcha. The app answers onButtonClick by fetching API1 and handing it
 * to the config (setApi1Json) before calling GT3GeetestUtils.getGeetest().
 */
public abstract class GT3Listener {

    public void onApi1Result(String result) {
    }

    /** The page's answer, which the app sends to its server for API2. */
    public void onDialogResult(String result) {
    }

    public void onApi2Result(String result) {
    }

    /** The captcha is on screen; {@code duration} is a JSON with the time it took. */
    public void onDialogReady(String duration) {
    }

    public abstract void onStatistics(String result);

    public abstract void onClosed(int type);

    public abstract void onSuccess(String result);

    public abstract void onFailed(GT3ErrorBean errorBean);

    public abstract void onButtonClick();
}
