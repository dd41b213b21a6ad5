/*
 * Subclass of CaptchaBase that adds only a constructor forwarding model unchanged.
 */
package com.geetest.sdk;

public class CaptchaWithMode extends CaptchaBase {

    public CaptchaWithMode(int model) {
        super(model);
    }
}
