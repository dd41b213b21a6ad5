/*
 * Wraps one immutable code string, stored exactly as given and returned unchanged by its getter.
 */
package com.pelrofen.zdao.eventbus;

/**
 * The code WeChat returned for binding the account; empty when the user cancelled.
 */
public class WXBindEvent {

    private final String code;

    public WXBindEvent(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
