/*
 * Mutable holder for the captcha page's display settings; callers read and write the public field
 * directly.
 */
package com.geetest.sdk;

/**
 * How the captcha page is shown: its second-factor type ("image" by default, "voice" once the
 * user switches to the voice version).
 */
public class WebViewConfig {

    public String secondFactorType = "image";
}
