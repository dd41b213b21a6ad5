/*
 * A plain settings holder with getters and setters; nothing is checked or copied, so the listener
 * and the API1 JSON are shared with the caller by reference. Defaults are pattern 1, canceled on
 * outside touch, no language, and 10000 for both timeouts.
 */
package com.geetest.sdk;

import org.json.JSONObject;

/**
 * The app's settings for one captcha, and the API1 answer it hands over.
 */
public class GT3ConfigBean {

    private int pattern = 1;
    private boolean canceledOnTouchOutside = true;
    /**
     * When null, the page is asked for "zh".
     */
    private String lang;
    private int timeout = 10000;
    /**
     * Given to LayoutSize as the delay of the page-timeout failure, and reported as that failure's
     * duration.
     */
    private int webviewTimeout = 10000;
    private GT3Listener listener;
    private JSONObject api1Json;

    public void setPattern(int pattern) {
        this.pattern = pattern;
    }

    public int getPattern() {
        return pattern;
    }

    public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        this.canceledOnTouchOutside = canceledOnTouchOutside;
    }

    public boolean isCanceledOnTouchOutside() {
        return canceledOnTouchOutside;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public String getLang() {
        return lang;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setWebviewTimeout(int webviewTimeout) {
        this.webviewTimeout = webviewTimeout;
    }

    public int getWebviewTimeout() {
        return webviewTimeout;
    }

    public void setListener(GT3Listener listener) {
        this.listener = listener;
    }

    public GT3Listener getListener() {
        return listener;
    }

    public void setApi1Json(JSONObject api1Json) {
        this.api1Json = api1Json;
    }

    public JSONObject getApi1Json() {
        return api1Json;
    }
}
