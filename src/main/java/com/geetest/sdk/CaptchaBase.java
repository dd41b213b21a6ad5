/*
 * Stores the display mode fixed at construction; nothing limits it to the three listed values.
 */
package com.geetest.sdk;

/**
 * A captcha of one display mode: 1 pops up directly, 2 behind the GT3 button, 3 bound to the
 * app's own button.
 */
public class CaptchaBase {

    protected final int mode;

    public CaptchaBase(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }
}
