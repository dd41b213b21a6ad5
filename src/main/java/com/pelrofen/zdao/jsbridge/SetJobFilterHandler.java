/*
 * Opens OptionSelectActivity from the host fragment with the title taken from the call's params.
 * It keeps the callback so sendSelectedTitle can later answer the page with {"title": ...}. Each
 * call replaces the stored callback, so only the latest page request gets the answer.
 */
package com.pelrofen.zdao.jsbridge;

import android.os.Bundle;

import com.google.gson.annotations.SerializedName;
import com.pelrofen.zdao.account.activity.OptionSelectActivity;
import com.pelrofen.zdao.api.retrofit.gsonTypeAdapter.GsonUtil;
import com.pelrofen.zdao.webview.WebViewFragment2;

import app.jsbridge.JsSerializable;
import app.jsbridge.ServerCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置职位筛选条件
 */
public class SetJobFilterHandler extends BaseJsHandler {
    private WebViewFragment2 host;
    private ServerCallback callback;

    public SetJobFilterHandler(WebViewFragment2 host) {
        this.host = host;
    }

    @Override
    void handleOnMainThread(ServerCallback callback) {
        this.callback = callback;
        String params = callback.getParams();
        // Gson returns null for empty params, and the activity then starts with an empty initial
        // text instead of failing.
        JobFilterParam jobFilterParam = GsonUtil.getGson().fromJson(params, JobFilterParam.class);
        Bundle bundle = new Bundle();
        bundle.putInt("EXTRA_TYPE", 1);
        bundle.putString("EXTRA_INIT_TEXT", jobFilterParam == null ? "" : jobFilterParam.title);
        // Nothing is sent to the page here; the answer waits for sendSelectedTitle.
        OptionSelectActivity.startFromFragment(host, 1007, bundle);
    }

    @Override
    public String getMethodName() {
        return "setJobFilter";
    }

    public void sendSelectedTitle(String title) {
        if (callback != null) {
            callback.respond(null, new JobFilterParam(title));
        }
    }

    /**
     * Used both ways: Gson reads it from the incoming params, and objectToJson turns it back into
     * a JSONObject by reparsing Gson's output, returning null if that parse fails.
     */
    private static class JobFilterParam implements JsSerializable {
        @SerializedName("title")
        private String title;

        public JobFilterParam(String title) {
            this.title = title;
        }

        @Override
        public Object objectToJson() {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(GsonUtil.getGson().toJson(this));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return jsonObject;
        }

        @Override
        public String toString() {
            return super.toString();
        }
    }
}
