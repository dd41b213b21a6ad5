/*
 * Reads gt, challenge and success from the API1 JSON. Missing keys leave gt and challenge null,
 * and success is true only for the number 1, so a null JSON gives nulls and false.
 */
package com.geetest.sdk;

import org.json.JSONObject;

/**
 * What the app's own server answered for API1: the captcha id and the challenge of this attempt.
 */
public class CaptchaParams {

    public String gt;
    public String challenge;
    public boolean success;

    public static CaptchaParams fromApi1(JSONObject api1) {
        CaptchaParams params = new CaptchaParams();
        if (api1 != null) {
            params.gt = api1.optString("gt", null);
            params.challenge = api1.optString("challenge", null);
            params.success = api1.optInt("success", 0) == 1;
        }
        return params;
    }
}
