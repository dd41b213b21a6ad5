/*
 * Switches the status bar text between dark and light for the fragment's activity, based on the
 * color value page script sends.
 */
package com.pelrofen.zdao.jsbridge;

import com.pelrofen.zdao.util.StatusBarUtils;
import com.pelrofen.zdao.webview.WebViewFragment2;

import org.json.JSONObject;

import app.jsbridge.ServerCallback;

/**
 * 设置状态栏字体和背景色
 *
 */

public class StatusBarStyleHandler extends BaseJsHandler {
    private WebViewFragment2 fragment;

    public StatusBarStyleHandler(WebViewFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    void handleOnMainThread(ServerCallback serverCallback) {
        try {
            JSONObject jsonObject = new JSONObject(serverCallback.getParams());
            // A missing or zero color gives dark text; any other integer, for example 1, gives
            // light text. The second argument is true on both paths.
            int color = jsonObject.optInt("color", 0);
            if (color == 0) {
                //字体黑色
                StatusBarUtils.setStatusBarStyle(fragment.getActivity(), true, true);
            } else {
                //字体白色
                StatusBarUtils.setStatusBarStyle(fragment.getActivity(), true, false);
            }
        } catch (Exception e) {
            // Malformed JSON is only logged; the bar keeps its style and no response is sent.
            e.printStackTrace();
        }
    }

    @Override
    public String getMethodName() {
        return "setStatusBarStyle";
    }
}
