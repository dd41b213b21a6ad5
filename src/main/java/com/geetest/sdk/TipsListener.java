/*
 * Callback that receives each tip of the captcha page, together with whether it should be shown.
 */
package com.geetest.sdk;

/**
 * Hears the captcha page's tips (for example "wrong answer, try again").
 */
public interface TipsListener {

    void onTips(boolean visible, String message);
}
