/*
 * Hides the header of a WebViewFragment2 when page script asks for it. With a null fragment the
 * call is dropped silently.
 */
package com.pelrofen.zdao.jsbridge;

import com.pelrofen.zdao.webview.WebViewFragment2;

import app.jsbridge.ServerCallback;

/**
 * 隐藏导航栏
 *
 */
public class HideNavigationBarHandler extends BaseJsHandler {

    private WebViewFragment2 fragment;

    public HideNavigationBarHandler(WebViewFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    void handleOnMainThread(ServerCallback serverCallback) {
        // Neither path calls respond here, so this handler itself sends no answer to the script.
        if (null == fragment) {
            return;
        }
        fragment.setHeaderVisible(false);
    }

    @Override
    public String getMethodName() {
        return "hideNavigationBar";
    }
}
