/*
 * Answers the page's setclosebtn call by asking the hosting WebViewFragment2 to show its close
 * button; the params are ignored and no response is sent.
 */
package com.pelrofen.zdao.jsbridge;

import com.pelrofen.zdao.webview.WebViewFragment2;

import app.jsbridge.ServerCallback;

public class SetCloseBtnHandler extends BaseJsHandler {
    private WebViewFragment2 host;

    public SetCloseBtnHandler(WebViewFragment2 host) {
        this.host = host;
    }

    @Override
    void handleOnMainThread(ServerCallback callback) {
        host.showCloseButton();
    }

    @Override
    public String getMethodName() {
        return "setclosebtn";
    }
}
