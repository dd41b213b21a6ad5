/*
 * Holds the stage of one captcha as a string that starts at "0".
 */
package com.geetest.sdk;

/**
 * The stage of one captcha as the SDK reports it: "0" loading, "1" ready on screen.
 */
public class StatusReporter {

    /**
     * volatile, so a stage set on one thread is seen by reads on another.
     */
    private volatile String status = "0";

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }
}
