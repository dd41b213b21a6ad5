/*
 * Parses the page's setMoreBtn params with Gson into ItemMoreData and hands them to the host
 * fragment to update its more menu. It keeps the callback so sendResult can later answer the page
 * with a JSON object. host and callback are public fields, and each new call replaces the stored
 * callback.
 */
package com.pelrofen.zdao.jsbridge;

import com.google.gson.JsonObject;
import com.pelrofen.zdao.api.retrofit.gsonTypeAdapter.GsonUtil;
import com.pelrofen.zdao.jsbridge.entity.ItemMoreData;
import com.pelrofen.zdao.util.LogUtil;
import com.pelrofen.zdao.webview.WebViewFragment2;

import app.jsbridge.JsSerializable;
import app.jsbridge.ServerCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class SetMoreBtnHandler extends BaseJsHandler {
    public WebViewFragment2 host;
    public ServerCallback callback;

    public SetMoreBtnHandler(WebViewFragment2 host) {
        this.host = host;
    }

    @Override
    public void handleOnMainThread(ServerCallback callback) {
        this.callback = callback;
        String params = callback.getParams();
        LogUtil.info("SetMoreBtnHandler", "SetMoreBtnHandler---->" + params);
        ItemMoreData moreData = GsonUtil.getGson().fromJson(params, ItemMoreData.class);
        host.updateMoreMenu(moreData);
    }

    @Override
    public String getMethodName() {
        return "setMoreBtn";
    }

    /**
     * Converts the Gson JsonObject to an org.json JSONObject through its string form, e.g.
     * {"id":"a"} becomes an equal JSONObject; a parse failure is printed and null is sent.
     */
    public void sendResult(final JsonObject result) {
        if (callback != null) {
            callback.respond(null, new JsSerializable() {
                @Override
                public Object objectToJson() {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(result.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    return jsonObject;
                }
            });
        }
    }
}
