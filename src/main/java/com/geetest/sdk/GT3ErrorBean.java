/*
 * A mutable record of one failure, filled by a single constructor call. toString prints all five
 * fields for logs and quotes the string ones. type names the stage that failed, such as "api1" or
 * "webview" in the entry point.
 */
package com.geetest.sdk;

/**
 * Why a captcha failed: an error code, its description, how long the attempt took and its
 * challenge.
 */
public class GT3ErrorBean {

    public String errorCode;
    public String errorDesc;
    public long duration;
    public String challenge;
    public String type;

    public GT3ErrorBean(String errorCode, String errorDesc, long duration, String challenge, String type) {
        this.errorCode = errorCode;
        this.errorDesc = errorDesc;
        this.duration = duration;
        this.challenge = challenge;
        this.type = type;
    }

    @Override
    public String toString() {
        return "GT3ErrorBean{errorCode='" + errorCode + "', errorDesc='" + errorDesc + "', duration=" + duration
                + ", challenge='" + challenge + "', type='" + type + "'}";
    }
}
