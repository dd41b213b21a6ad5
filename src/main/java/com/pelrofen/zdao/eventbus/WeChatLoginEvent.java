/*
 * Wraps one immutable code string, stored exactly as given and returned unchanged by its getter.
 */
package com.pelrofen.zdao.eventbus;

/**
 * The code WeChat returned for logging in; empty when the user cancelled.
 */
public class WeChatLoginEvent {

    private final String code;

    public WeChatLoginEvent(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
