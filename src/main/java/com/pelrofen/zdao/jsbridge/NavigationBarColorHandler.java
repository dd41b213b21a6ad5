/*
 * Lets page script recolour the WebViewFragment2 header from hex colours given in its JSON
 * parameters.
 */
package com.pelrofen.zdao.jsbridge;

import android.graphics.Color;

import com.pelrofen.zdao.webview.WebViewFragment2;

import org.json.JSONObject;

import app.jsbridge.ServerCallback;

public class NavigationBarColorHandler extends BaseJsHandler {
    private WebViewFragment2 fragment;

    public NavigationBarColorHandler(WebViewFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    void handleOnMainThread(ServerCallback serverCallback) {
        try {
            JSONObject jsonObject = new JSONObject(serverCallback.getParams());
            // Colours come without the leading #. Example: {"fontColor":"ff0000"} makes the title
            // #ff0000, and the missing background falls back to ffffff.
            String fontColor = jsonObject.optString("fontColor", "000000");
            String backgroundColor = jsonObject.optString("backgroundColor", "ffffff");
            fragment.setTitleColors(Color.parseColor("#" + fontColor), Color.parseColor("#"
                    + backgroundColor));
        } catch (Exception e) {
            // Malformed JSON or an unparsable colour is only logged; the header stays unchanged
            // and no response is sent.
            e.printStackTrace();
        }
    }

    @Override
    public String getMethodName() {
        return "setNavigationBarColor";
    }
}
