/*
 * Groups one attempt's API1 parameters, config and dialog holder. It stamps startTime at
 * construction and creates its own StatusReporter. buttonStatus and buttonCallback start at 0 and
 * null and are set from outside; startTime lets the attempt's duration be measured against the
 * wall clock.
 */
package com.geetest.sdk;

/**
 * One captcha attempt: its API1 parameters, when it started (wall-clock ms), the app's
 * configuration, the dialog it shows in, and the state of the GT3 button that started it.
 */
public class CaptchaSession {

    public final CaptchaParams params;
    public final long startTime;
    public final GT3ConfigBean configBean;
    public final DialogHolder dialogHolder;
    public final StatusReporter statusReporter = new StatusReporter();
    /** 2 while the GT3 button waits for the captcha to be ready. */
    public int buttonStatus;
    /** The GT3 button's callback, when a GT3 button started this captcha. */
    public Object buttonCallback;

    public CaptchaSession(CaptchaParams params, GT3ConfigBean configBean, DialogHolder dialogHolder) {
        this.params = params;
        this.configBean = configBean;
        this.dialogHolder = dialogHolder;
        this.startTime = System.currentTimeMillis();
    }
}
